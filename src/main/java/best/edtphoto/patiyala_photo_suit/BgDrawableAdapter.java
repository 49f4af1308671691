/*
 * Supplies one square thumbnail per drawable id; position, item id and array index are the same
 * number. getView builds an ImageView only when no recycled view is passed in, and on every call
 * just sets the drawable.
 */
package best.edtphoto.patiyala_photo_suit;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/**
 * Thumbnails of the text background drawables; the position is the textbg suffix.
 */
public class BgDrawableAdapter extends BaseAdapter {
    private final Context context;
    private final int[] drawableIds;

    public BgDrawableAdapter(Context context, int[] drawableIds) {
        this.context = context;
        this.drawableIds = drawableIds;
    }

    @Override
    public int getCount() {
        return drawableIds.length;
    }

    @Override
    public Object getItem(int i) {
        // The resource id, boxed as an Integer.
        return drawableIds[i];
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        ImageView image = (ImageView) convertView;
        if (image == null) {
            // 50dp square with a tenth of it as padding: at density 2 that is 100px with 10px on
            // each side.
            int size = (int) (50 * context.getResources().getDisplayMetrics().density);
            int pad = size / 10;
            image = new ImageView(context);
            image.setLayoutParams(new ViewGroup.LayoutParams(size, size));
            image.setPadding(pad, pad, pad, pad);
            // Non-square drawables fill the square and lose their edges.
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        // Set on every call so a recycled view shows this position's drawable.
        image.setImageResource(drawableIds[i]);
        return image;
    }
}
