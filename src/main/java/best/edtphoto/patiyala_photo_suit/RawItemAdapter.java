package best.edtphoto.patiyala_photo_suit;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * Adapter over RawItem entries; the select-asset screen builds one but shows its grid through
 * its own AssetAdapter.
 */
public class RawItemAdapter extends ArrayAdapter<RawItem> {

    public RawItemAdapter(Context context, int layoutId, ArrayList<RawItem> items) {
        super(context, layoutId, items);
    }
}
