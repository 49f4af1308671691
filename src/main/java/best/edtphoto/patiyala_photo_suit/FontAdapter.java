/*
 * Shows the sample "Abc" in each font given by asset path, one TextView per item; getItem returns
 * the path so a click handler can load the same font. The TextView is built only when no recycled
 * view is passed in, and its typeface is replaced on every bind.
 */
package best.edtphoto.patiyala_photo_suit;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * A sample text in each asset font; getItem gives the font's asset path.
 */
public class FontAdapter extends BaseAdapter {
    private final Context context;
    private final String[] fontPaths;

    public FontAdapter(Context context, String[] fontPaths) {
        this.context = context;
        this.fontPaths = fontPaths;
    }

    @Override
    public int getCount() {
        return fontPaths.length;
    }

    @Override
    public Object getItem(int i) {
        return fontPaths[i];
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        TextView sample = (TextView) convertView;
        if (sample == null) {
            // 10dp padding on every side, in pixels.
            int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
            sample = new TextView(context);
            sample.setGravity(Gravity.CENTER);
            sample.setPadding(pad, pad, pad, pad);
            // This overload takes the size in sp.
            sample.setTextSize(20);
        }
        sample.setText("Abc");
        // Loads the font file from the assets on every bind; nothing is cached between calls.
        sample.setTypeface(Typeface.createFromAsset(context.getAssets(), fontPaths[i]));
        return sample;
    }
}
