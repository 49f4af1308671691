package best.photo.cutshape;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.Pair;

import java.util.ArrayList;

/**
 * State of the crop screen shared with CropView: the source image, the paths drawn for the own
 * crop (first is the Path, second its Paint) with their bounds, and the cropped result.
 */
public class CropState {
    public static Bitmap cropSource;
    public static ArrayList<Pair<Path, Paint>> drawnPaths = new ArrayList<>();
    public static int cropLeft, cropTop, cropRight, cropBottom;
    public static Bitmap croppedBitmap;
    public static Bitmap croppedCopy;
}
