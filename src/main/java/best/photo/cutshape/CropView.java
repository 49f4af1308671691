package best.photo.cutshape;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Overlay of the own crop, sized like the crop image. A finger draws one closed path with
 * maskPaint; the path and its bounds go to CropState, where the crop screen's done button reads
 * them. While drawing, the zoom view shows the main layout under the finger, enlarged.
 */
public class CropView extends View {
    public static Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    // Side in px of the square of the main layout shown, twice enlarged, in the zoom view.
    private static final int ZOOM_AREA = 100;
    private Path path;
    private ImageView ib, zoom;
    private FrameLayout main;
    private Bitmap zoomBitmap;

    static {
        maskPaint.setStyle(Paint.Style.STROKE);
        maskPaint.setStrokeWidth(5);
        maskPaint.setColor(Color.WHITE);
    }

    public CropView(Context context, int width, int height) {
        super(context);
        setLayoutParams(new FrameLayout.LayoutParams(width, height));
        // A new crop view starts with nothing drawn.
        CropState.drawnPaths.clear();
        CropState.cropLeft = CropState.cropTop = CropState.cropRight = CropState.cropBottom = 0;
    }

    public void setIb(ImageView ib) {
        this.ib = ib;
    }

    public void setZoom(ImageView zoom) {
        this.zoom = zoom;
    }

    public void setMain(FrameLayout main) {
        this.main = main;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (Pair<Path, Paint> pair : CropState.drawnPaths) {
            canvas.drawPath(pair.first, pair.second);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new drawing replaces the previous one.
                path = new Path();
                path.moveTo(x, y);
                CropState.drawnPaths.clear();
                CropState.drawnPaths.add(new Pair<>(path, maskPaint));
                CropState.cropLeft = CropState.cropRight = (int) x;
                CropState.cropTop = CropState.cropBottom = (int) y;
                break;
            case MotionEvent.ACTION_MOVE:
                path.lineTo(x, y);
                CropState.cropLeft = Math.min(CropState.cropLeft, (int) x);
                CropState.cropTop = Math.min(CropState.cropTop, (int) y);
                CropState.cropRight = Math.max(CropState.cropRight, (int) x);
                CropState.cropBottom = Math.max(CropState.cropBottom, (int) y);
                break;
            case MotionEvent.ACTION_UP:
                path.close();
                zoom.setVisibility(GONE);
                ib.setEnabled(true);
                invalidate();
                return true;
            default:
                return true;
        }
        showZoom(x + getLeft(), y + getTop());
        invalidate();
        return true;
    }

    // Draws the square of the main layout around (x, y) into the zoom view at twice its size.
    private void showZoom(float x, float y) {
        if (zoomBitmap == null) {
            zoomBitmap = Bitmap.createBitmap(ZOOM_AREA * 2, ZOOM_AREA * 2, Bitmap.Config.ARGB_8888);
        }
        zoomBitmap.eraseColor(Color.TRANSPARENT);
        Canvas canvas = new Canvas(zoomBitmap);
        canvas.scale(2, 2);
        canvas.translate(ZOOM_AREA / 2f - x, ZOOM_AREA / 2f - y);
        main.draw(canvas);
        zoom.setImageBitmap(zoomBitmap);
        zoom.setVisibility(VISIBLE);
    }
}
