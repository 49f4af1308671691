package best.edtphoto.patiyala_photo_suit;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * Grid cells of the sticker screen: each shows one sticker file, loaded by Glide. The paths are
 * already absolute, so folder (the psuit subfolder they come from) is not needed to find them.
 */
public class StickerAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<String> paths;

    public StickerAdapter(Context context, ArrayList<String> paths, String folder) {
        this.context = context;
        this.paths = paths;
    }

    @Override
    public int getCount() {
        return this.paths.size();
    }

    @Override
    public Object getItem(int position) {
        return this.paths.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            imageView = (ImageView) LayoutInflater.from(this.context).inflate(R.layout.best_photo_raw_item, parent, false);
        }
        Glide.with(this.context).load(this.paths.get(position)).into(imageView);
        return imageView;
    }
}
