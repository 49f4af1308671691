package best.photo.cutshape;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

/**
 * Cuts the face out of the crop image with the face template.
 */
public class FaceCropper {
    /**
     * Keeps the image's pixels where the template is opaque, the template being centred on the
     * image as the template view is centred over the crop image. The cut is returned at
     * faceWidth x faceHeight, the template bitmap's size.
     */
    public static Bitmap crop(Bitmap image, Bitmap template, int faceWidth, int faceHeight) {
        Bitmap face = Bitmap.createBitmap(template.getWidth(), template.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(face);
        Paint paint = new Paint();
        canvas.drawBitmap(template, 0, 0, paint);
        // SRC_IN keeps the image only where the template was drawn.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(image, (template.getWidth() - image.getWidth()) / 2f, (template.getHeight() - image.getHeight()) / 2f, paint);
        // A template view squeezed by a small screen is scaled back to the template's size.
        return Bitmap.createScaledBitmap(face, faceWidth, faceHeight, true);
    }
}
