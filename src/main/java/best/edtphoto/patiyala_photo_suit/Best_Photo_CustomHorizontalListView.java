/*
 * Lays out every adapter item once, side by side from the left padding, and scrolls the row by
 * moving the view's own scroll offset while the children stay where they were placed. setAdapter
 * builds all item views up front; onMeasure adds up their widths and keeps the tallest height;
 * onLayout places them and records the content width that clampScroll uses to keep the scroll in
 * range. onTouchEvent turns a move past the touch slop into a drag, and a release without a drag
 * into an item click on the child under the finger.
 */
package best.edtphoto.patiyala_photo_suit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * A horizontal list: every item of the adapter is laid out left to right, a drag scrolls the row
 * and a tap on an item calls the item click listener with its position.
 */
public class Best_Photo_CustomHorizontalListView extends AdapterView<ListAdapter> {
    private ListAdapter adapter;
    private int contentWidth;
    /**
     * downX is where the gesture began, for the slop test; lastX is the previous move's x, so each
     * move scrolls by the difference.
     */
    private float downX, lastX;
    private boolean dragging;
    /**
     * Distance in pixels a finger must travel before the gesture counts as a drag rather than a
     * tap.
     */
    private final int touchSlop;

    public Best_Photo_CustomHorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        this.adapter = adapter;
        // Old children go first so a repeated call does not stack items; the adapter must not be
        // null, as getCount is called on it.
        removeAllViewsInLayout();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each item is built fresh with a null convertView; nothing is recycled.
            View child = adapter.getView(i, null, this);
            LayoutParams lp = child.getLayoutParams();
            if (lp == null) {
                // Items without layout params get their natural width and the row's height.
                lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            }
            // Adding without a layout request per child; the single requestLayout at the end
            // covers them all.
            addViewInLayout(child, -1, lp, true);
        }
        scrollTo(0, 0);
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // Height left for the children once the vertical padding is taken off.
        int innerHeight = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
        int width = getPaddingLeft() + getPaddingRight(), height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            // A child without an exact width is measured unspecified, so it takes its natural
            // width and the row may grow wider than the view.
            int childWidthSpec = lp.width >= 0
                    ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            int childHeightSpec;
            if (lp.height >= 0) {
                childHeightSpec = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
            } else if (heightMode == MeasureSpec.EXACTLY && lp.height == LayoutParams.MATCH_PARENT) {
                childHeightSpec = MeasureSpec.makeMeasureSpec(innerHeight, MeasureSpec.EXACTLY);
            } else if (heightMode == MeasureSpec.UNSPECIFIED) {
                childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            } else {
                // Any other case, such as wrap_content under AT_MOST, lets the child take up to
                // the inner height.
                childHeightSpec = MeasureSpec.makeMeasureSpec(innerHeight, MeasureSpec.AT_MOST);
            }
            child.measure(childWidthSpec, childHeightSpec);
            width += child.getMeasuredWidth();
            height = Math.max(height, child.getMeasuredHeight());
        }
        // The summed width is capped by the parent's spec: three 100px items with 10px padding on
        // each side give 320, which under AT_MOST 300 becomes 300 and leaves 20px to scroll.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Every child is top-aligned at the top padding; shorter children are not centred.
            child.layout(left, getPaddingTop(), left + child.getMeasuredWidth(),
                    getPaddingTop() + child.getMeasuredHeight());
            left += child.getMeasuredWidth();
        }
        // Includes both paddings; clampScroll relies on it, so it holds only after a layout pass.
        contentWidth = left + getPaddingRight();
        // Re-clamps so content that has shrunk does not leave the view scrolled past its end.
        scrollTo(clampScroll(getScrollX()), 0);
    }

    private int clampScroll(int x) {
        // Range is 0 to contentWidth minus width; when the content is narrower than the view the
        // upper bound is negative and the result is 0.
        return Math.max(0, Math.min(x, contentWidth - getWidth()));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = x;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Movement within the slop of the down point still counts as a tap.
                if (!dragging && Math.abs(x - downX) > touchSlop) {
                    dragging = true;
                    // Once dragging, the parent may no longer take the gesture away.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (dragging) {
                    // A finger moving left raises the scroll so the content follows it: lastX 200
                    // and x 150 scroll by +50.
                    scrollTo(clampScroll(getScrollX() + (int) (lastX - x)), 0);
                    lastX = x;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    // Children sit at fixed places; the scroll offset turns the tap into content
                    // coordinates.
                    int cx = (int) x + getScrollX(), cy = (int) event.getY() + getScrollY();
                    for (int i = 0; i < getChildCount(); i++) {
                        View child = getChildAt(i);
                        if (cx >= child.getLeft() && cx < child.getRight()
                                && cy >= child.getTop() && cy < child.getBottom()) {
                            // Calls the item click listener with the child, its position and the
                            // adapter's id for it.
                            performItemClick(child, i, adapter.getItemId(i));
                            break;
                        }
                    }
                }
                break;
        }
        // Always consumes the event, so the whole gesture keeps coming here even when it starts
        // between items.
        return true;
    }
}
