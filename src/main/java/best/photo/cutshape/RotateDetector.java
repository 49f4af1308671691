package best.photo.cutshape;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Follows the turn of the line between the first two fingers and reports it to the listener on
 * each move.
 */
public class RotateDetector {
    private final SimpleOnRotateListener listener;
    private boolean inProgress;
    private float prevAngle, currAngle;

    public static class SimpleOnRotateListener {
        public boolean onRotate(RotateDetector detector) {
            return false;
        }
    }

    public RotateDetector(Context context, SimpleOnRotateListener listener) {
        this.listener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() != MotionEvent.ACTION_MOVE || event.getPointerCount() < 2) {
            // A finger came or went: the next move with two fingers starts again.
            inProgress = false;
            return true;
        }
        currAngle = (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
        if (!inProgress) {
            prevAngle = currAngle;
            inProgress = true;
        } else if (listener.onRotate(this)) {
            prevAngle = currAngle;
        }
        return true;
    }

    /**
     * Degrees from the current angle back to the last consumed one, within -180..180; a
     * clockwise turn on screen gives a negative delta.
     */
    public float getRotationDelta() {
        float delta = prevAngle - currAngle;
        if (delta > 180) {
            delta -= 360;
        } else if (delta < -180) {
            delta += 360;
        }
        return delta;
    }
}
