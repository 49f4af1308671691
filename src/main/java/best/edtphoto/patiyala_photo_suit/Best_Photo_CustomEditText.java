package best.edtphoto.patiyala_photo_suit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The text field of the add-text screen (auto_fit_edit_text); a plain EditText inflated from XML.
 */
public class Best_Photo_CustomEditText extends EditText {

    public Best_Photo_CustomEditText(Context context) {
        super(context);
    }

    public Best_Photo_CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Best_Photo_CustomEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
