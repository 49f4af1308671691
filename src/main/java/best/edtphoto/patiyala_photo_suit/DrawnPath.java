package best.edtphoto.patiyala_photo_suit;

import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * One finished stroke with the matrix and paint it was drawn with. DrawingView resets and reuses
 * its path and changes its paint and matrix afterwards, so all three are kept as copies.
 */
public class DrawnPath {
    private final Path path;
    private final Matrix matrix;
    private final Paint paint;

    public DrawnPath(Path path, Matrix matrix, Paint paint) {
        this.path = new Path(path);
        this.matrix = new Matrix(matrix);
        this.paint = new Paint(paint);
    }

    public Path getPath() {
        return this.path;
    }

    public Matrix getMatrix() {
        return this.matrix;
    }

    public Paint getPaint() {
        return this.paint;
    }
}
