/*
 * Turns each hex colour string into a square swatch; position, item id and array index are the
 * same number. Both getItem and getView parse the string on each call rather than storing the
 * colour, and getView creates an ImageView only when no recycled view is passed in.
 */
package best.edtphoto.patiyala_photo_suit;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/**
 * Colour swatches for "#RRGGBB" strings; getItem gives the colour as an Integer.
 */
public class ColorAdapter extends BaseAdapter {
    private final Context context;
    private final String[] hexes;

    public ColorAdapter(Context context, String[] hexes) {
        this.context = context;
        this.hexes = hexes;
    }

    @Override
    public int getCount() {
        return hexes.length;
    }

    @Override
    public Object getItem(int i) {
        // Parsed on each call; the caller receives the packed ARGB int, boxed.
        return Color.parseColor(hexes[i]);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        ImageView swatch = (ImageView) convertView;
        if (swatch == null) {
            // 40dp square with a tenth as padding: at density 3 that is 120px with 12px on each
            // side.
            int size = (int) (40 * context.getResources().getDisplayMetrics().density);
            int pad = size / 10;
            swatch = new ImageView(context);
            swatch.setLayoutParams(new ViewGroup.LayoutParams(size, size));
            swatch.setPadding(pad, pad, pad, pad);
            // A ColorDrawable has no size of its own, so FIT_XY stretches it over the area inside
            // the padding.
            swatch.setScaleType(ImageView.ScaleType.FIT_XY);
        }
        // A new drawable on each bind so a recycled swatch shows this position's colour.
        swatch.setImageDrawable(new ColorDrawable(Color.parseColor(hexes[i])));
        return swatch;
    }
}
