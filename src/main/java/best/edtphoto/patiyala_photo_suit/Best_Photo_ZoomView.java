/*
 * An ImageView that registers itself as its own touch listener and reads a set of styled
 * attributes when it is built. onTouch returns false for every event, so touches are never
 * consumed and go on to the view's normal handling.
 */
package best.edtphoto.patiyala_photo_suit;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class Best_Photo_ZoomView extends ImageView implements View.OnTouchListener {

    public Best_Photo_ZoomView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setOnTouchListener(this);
        readAttributes(context, attributeSet);
    }

    // Attribute values are read but not kept.
    private void readAttributes(Context context, AttributeSet xmlAttributeSet) {
        Resources.Theme theme = context.getTheme();
        // With defStyleAttr and defStyleRes both 0, only attributes set in the XML tag or the
        // theme are found. Each getter below returns its default argument when an attribute is
        // absent.
        TypedArray obtainStyledAttributes = theme.obtainStyledAttributes(xmlAttributeSet, ZoomViewAttrs.ATTRS, 0, 0);
        try {
            obtainStyledAttributes.getFloat(8, 3.0f);
            obtainStyledAttributes.getFloat(9, 1.0f);
            obtainStyledAttributes.getFloat(5, 2.0f);
            obtainStyledAttributes.getBoolean(6, true);
            obtainStyledAttributes.getBoolean(7, true);
            obtainStyledAttributes.getBoolean(0, true);
            obtainStyledAttributes.getBoolean(3, true);
            obtainStyledAttributes.getBoolean(1, false);
            obtainStyledAttributes.getBoolean(2, true);
            obtainStyledAttributes.getInteger(4, 250);
        } finally {
            // Runs in finally, so the TypedArray is recycled even if a read throws.
            obtainStyledAttributes.recycle();
        }
    }

    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }
}
