/*
 * Keeps the stickers in a list drawn in order, so the last one is on top, and tracks a current
 * sticker whose corners, mapped through its matrix, give the border and the delete spot. A touch
 * first checks the delete icon, then hit-tests the stickers from top to bottom; a hit moves that
 * sticker to the end of the list and starts a drag. A second finger switches to scaling and
 * rotating around the midpoint of the first two pointers, and lifting one finger goes back to
 * dragging. Every move only changes the current sticker's matrix.
 */
package best.edtphoto.patiyala_photo_suit.PhotoSticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * The sticker layer of the editor. A finger on a sticker drags it, two fingers scale and rotate
 * it; touches off every sticker are not taken, so they reach the views below. The last touched or
 * added sticker is the current one: it gets the border and, at its top-left corner, the delete
 * icon, which removes it when tapped.
 */
public class StickerView extends View {
    /**
     * Draw order: later entries are drawn over earlier ones, which is why the hit test walks
     * backwards.
     */
    private final ArrayList<DrawableSticker> stickers = new ArrayList<>();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 12dp, used both to draw the delete icon and to decide whether a tap hit it.
     */
    private final float iconRadius;
    /**
     * Null when no sticker was added or the current one was deleted; then no border or icon is
     * drawn and the icon check is skipped.
     */
    private DrawableSticker current;
    /**
     * Callers turn these off through the setters, which do not invalidate, so the change shows on
     * the next redraw; adding or touching a sticker turns both back on.
     */
    private boolean showBorder = true;
    private boolean showIcons = true;
    /**
     * 1 while one finger drags, 2 while two fingers scale and rotate.
     */
    private int touchMode;
    /**
     * The previous pointer position; each drag move translates by the difference.
     */
    private float lastX;
    private float lastY;
    /**
     * Previous distance and angle between the first two fingers; their ratio and difference give
     * each step's scale and rotation.
     */
    private float lastSpacing;
    private float lastAngle;

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.iconRadius = 12 * getResources().getDisplayMetrics().density;
        this.borderPaint.setStyle(Paint.Style.STROKE);
        this.borderPaint.setStrokeWidth(2.0f);
        this.borderPaint.setColor(Color.WHITE);
        this.iconPaint.setStrokeWidth(3.0f);
    }

    /**
     * Centres the sticker, shrunk to fit the view if it is larger, and makes it the current one.
     */
    public void addSticker(DrawableSticker sticker) {
        // Never enlarges: a 2000x1000 sticker in an 800x600 view gets min(1, 0.4, 0.6) = 0.4, so
        // 800x400, placed at offset (0, 100).
        float scale = Math.min(1.0f, Math.min(((float) getWidth()) / sticker.getWidth(), ((float) getHeight()) / sticker.getHeight()));
        // setScale replaces the whole matrix, so any earlier placement of this sticker is
        // discarded.
        sticker.matrix.setScale(scale, scale);
        sticker.matrix.postTranslate((getWidth() - sticker.getWidth() * scale) / 2.0f, (getHeight() - sticker.getHeight() * scale) / 2.0f);
        this.stickers.add(sticker);
        this.current = sticker;
        this.showBorder = true;
        this.showIcons = true;
        invalidate();
    }

    public void setShowBorder(boolean showBorder) {
        this.showBorder = showBorder;
    }

    public void setShowIcons(boolean showIcons) {
        this.showIcons = showIcons;
    }

    /**
     * The current sticker's corners in view coordinates: x0, y0 (top left) to x3, y3.
     */
    private float[] corners(DrawableSticker sticker) {
        // Top-left, top-right, bottom-right, bottom-left in sticker space; after mapping they
        // follow any rotation.
        float[] points = {0, 0, sticker.getWidth(), 0, sticker.getWidth(), sticker.getHeight(), 0, sticker.getHeight()};
        sticker.matrix.mapPoints(points);
        return points;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (DrawableSticker sticker : this.stickers) {
            sticker.draw(canvas);
        }
        if (this.current == null) {
            return;
        }
        float[] c = corners(this.current);
        if (this.showBorder) {
            for (int i = 0; i < 8; i += 2) {
                // The mod 8 wraps the last corner back to the first, closing the outline.
                canvas.drawLine(c[i], c[i + 1], c[(i + 2) % 8], c[(i + 3) % 8], this.borderPaint);
            }
        }
        if (this.showIcons) {
            // The delete icon: a red disc with a white cross.
            float r = this.iconRadius;
            this.iconPaint.setColor(Color.RED);
            // Centred on the mapped top-left corner, so the icon follows rotation and scale.
            canvas.drawCircle(c[0], c[1], r, this.iconPaint);
            this.iconPaint.setColor(Color.WHITE);
            // Each cross arm reaches half the radius from the centre in both directions.
            canvas.drawLine(c[0] - r / 2, c[1] - r / 2, c[0] + r / 2, c[1] + r / 2, this.iconPaint);
            canvas.drawLine(c[0] - r / 2, c[1] + r / 2, c[0] + r / 2, c[1] - r / 2, this.iconPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Checked before the hit test, so the icon wins even where it overlaps another
                // sticker or lies outside the current one.
                if (this.current != null && this.showIcons) {
                    float[] c = corners(this.current);
                    if (Math.hypot(event.getX() - c[0], event.getY() - c[1]) <= this.iconRadius) {
                        this.stickers.remove(this.current);
                        this.current = null;
                        invalidate();
                        return true;
                    }
                }
                DrawableSticker touched = null;
                for (int i = this.stickers.size() - 1; i >= 0 && touched == null; i--) {
                    if (this.stickers.get(i).contains(event.getX(), event.getY())) {
                        touched = this.stickers.get(i);
                    }
                }
                if (touched == null) {
                    // Refusing the down event means the rest of this gesture is not delivered
                    // here, so the views below receive it.
                    return false;
                }
                // The touched sticker moves to the top.
                this.stickers.remove(touched);
                this.stickers.add(touched);
                this.current = touched;
                this.showBorder = true;
                this.showIcons = true;
                // The drag baseline is stored by the shared lines at the end of this method.
                this.touchMode = 1;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Baseline for the two-finger gesture, always from pointers 0 and 1 even when more
                // are down.
                this.lastSpacing = spacing(event);
                this.lastAngle = angle(event);
                this.touchMode = 2;
                break;
            case MotionEvent.ACTION_MOVE:
                if (this.touchMode == 1) {
                    // Follows pointer 0 only.
                    this.current.matrix.postTranslate(event.getX() - this.lastX, event.getY() - this.lastY);
                } else if (this.touchMode == 2 && event.getPointerCount() > 1) {
                    float midX = (event.getX(0) + event.getX(1)) / 2.0f;
                    float midY = (event.getY(0) + event.getY(1)) / 2.0f;
                    float spacing = spacing(event);
                    float angle = angle(event);
                    // Spacing growing from 100 to 150 scales by 1.5 around the midpoint.
                    this.current.matrix.postScale(spacing / this.lastSpacing, spacing / this.lastSpacing, midX, midY);
                    this.current.matrix.postRotate(angle - this.lastAngle, midX, midY);
                    this.lastSpacing = spacing;
                    this.lastAngle = angle;
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Back to dragging with the finger that stays.
                int stays = event.getActionIndex() == 0 ? 1 : 0;
                this.lastX = event.getX(stays);
                this.lastY = event.getY(stays);
                this.touchMode = 1;
                return true;
            default:
                // Up and cancel end the gesture, so further moves change nothing.
                this.touchMode = 0;
                break;
        }
        // Baseline for the next move.
        this.lastX = event.getX();
        this.lastY = event.getY();
        invalidate();
        return true;
    }

    private static float spacing(MotionEvent event) {
        // Distance in pixels between pointers 0 and 1.
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    private static float angle(MotionEvent event) {
        // Direction in degrees of the line from pointer 1 to pointer 0, between -180 and 180.
        return (float) Math.toDegrees(Math.atan2(event.getY(0) - event.getY(1), event.getX(0) - event.getX(1)));
    }
}
