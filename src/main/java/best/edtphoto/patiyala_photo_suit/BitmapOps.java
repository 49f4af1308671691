package best.edtphoto.patiyala_photo_suit;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * Bitmap steps of the editor's capture task and the crop screen.
 */
public class BitmapOps {

    /**
     * Draws overlay over base, both from the top-left corner, into a new bitmap of base's size.
     */
    public static Bitmap mergeBitmaps(Bitmap base, Bitmap overlay) {
        Bitmap merged = Bitmap.createBitmap(base.getWidth(), base.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(merged);
        canvas.drawBitmap(base, 0.0f, 0.0f, null);
        canvas.drawBitmap(overlay, 0.0f, 0.0f, null);
        return merged;
    }

    /**
     * A new mutable ARGB_8888 bitmap of source's size: fully transparent when clear is true (a
     * layer to merge over a picture without changing it), else a copy of source.
     */
    public static Bitmap prepareBitmap(Bitmap source, boolean clear) {
        Bitmap prepared = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        if (!clear) {
            new Canvas(prepared).drawBitmap(source, 0.0f, 0.0f, null);
        }
        return prepared;
    }

    /**
     * Stretches to exactly width x height.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * Scales to the largest size that fits maxWidth x maxHeight with the same aspect ratio: a
     * 1000x2000 image in 900x1600 becomes 800x1600.
     */
    public static Bitmap resize(Bitmap image, int maxWidth, int maxHeight) {
        float ratio = Math.min(((float) maxWidth) / image.getWidth(), ((float) maxHeight) / image.getHeight());
        return Bitmap.createScaledBitmap(image, Math.round(image.getWidth() * ratio), Math.round(image.getHeight() * ratio), true);
    }
}
