package best.edtphoto.patiyala_photo_suit;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import best.photo.cutshape.BitmapHolder;

/**
 * Shows the cut-out from BitmapHolder.bitmap; a finger erases it with a round brush. Done hands
 * the result to the editor in erasedBitmap with RESULT_OK, back returns RESULT_CANCELED.
 */
public class Best_Photo_ErasePhotoActivity extends Activity implements View.OnTouchListener {
    public static Bitmap erasedBitmap;
    ImageView eraseImage;
    Bitmap bitmap;
    Canvas canvas;
    Paint erasePaint;
    float lastX, lastY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.best_photo_activity_erase_photo);
        eraseImage = findViewById(R.id.erase_img);
        // Erasing works on a copy, so BitmapHolder.bitmap keeps the whole cut-out.
        bitmap = BitmapHolder.bitmap.copy(Bitmap.Config.ARGB_8888, true);
        canvas = new Canvas(bitmap);
        eraseImage.setImageBitmap(bitmap);
        eraseImage.setOnTouchListener(this);
        erasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        erasePaint.setStyle(Paint.Style.STROKE);
        erasePaint.setStrokeCap(Paint.Cap.ROUND);
        findViewById(R.id.back).setOnClickListener(v -> onBackPressed());
        findViewById(R.id.done).setOnClickListener(v -> {
            erasedBitmap = bitmap;
            setResult(RESULT_OK);
            finish();
        });
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // The touch is mapped from the view to the bitmap; the brush is 30dp wide on screen.
        Matrix inverse = new Matrix();
        eraseImage.getImageMatrix().invert(inverse);
        float[] point = {event.getX(), event.getY()};
        inverse.mapPoints(point);
        erasePaint.setStrokeWidth(inverse.mapRadius(30 * getResources().getDisplayMetrics().density));
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            canvas.drawPoint(point[0], point[1], erasePaint);
        } else {
            canvas.drawLine(lastX, lastY, point[0], point[1], erasePaint);
        }
        lastX = point[0];
        lastY = point[1];
        eraseImage.invalidate();
        return true;
    }
}
