package best.photo.cutshape;

import android.graphics.Bitmap;

/**
 * Hands bitmaps between the editor, the crop screen and the erase screen. backupBitmap keeps the
 * picked image as it was before any crop.
 */
public class BitmapHolder {
    public static Bitmap bitmap;
    public static Bitmap backupBitmap;
}
