package best.photo.cutshape;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;

/**
 * Follows the focus (the mean position of the fingers) and reports its movement to the listener
 * on each move.
 */
public class MoveDetector {
    private final SimpleOnMoveListener listener;
    private boolean inProgress;
    private final PointF prevFocus = new PointF();
    private final PointF focusDelta = new PointF();

    public static class SimpleOnMoveListener {
        public boolean onMove(MoveDetector detector) {
            return false;
        }
    }

    public MoveDetector(Context context, SimpleOnMoveListener listener) {
        this.listener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_MOVE) {
            // A finger came or went, so the focus jumps: the next move starts again.
            inProgress = false;
            return true;
        }
        float x = 0, y = 0;
        int count = event.getPointerCount();
        for (int i = 0; i < count; i++) {
            x += event.getX(i);
            y += event.getY(i);
        }
        x /= count;
        y /= count;
        if (!inProgress) {
            prevFocus.set(x, y);
            inProgress = true;
            return true;
        }
        focusDelta.set(x - prevFocus.x, y - prevFocus.y);
        if (listener.onMove(this)) {
            prevFocus.set(x, y);
        }
        return true;
    }

    // Movement of the focus since the last consumed move.
    public PointF getFocusDelta() {
        return focusDelta;
    }
}
