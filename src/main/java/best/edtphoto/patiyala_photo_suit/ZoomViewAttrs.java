package best.edtphoto.patiyala_photo_suit;

/**
 * The attributes Best_Photo_ZoomView reads by index, in the order of the declare-styleable in
 * res/values/attrs.xml.
 */
public class ZoomViewAttrs {
    public static final int[] ATTRS = R.styleable.Best_Photo_ZoomView;
}
