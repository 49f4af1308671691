/*
 * A plain mutable holder with a getter and setter per field and no checks on any value.
 * TextStickerView.setTextInfo applies every value to the view. setEditedTextInfo first overwrites
 * x, y, width, height and rotation with the view's current ones. A drag writes the new x and y
 * back, so the object kept by a sticker follows where it is.
 */
package best.edtphoto.patiyala_photo_suit;

/**
 * The state of one text sticker, as the add-text screen sends and receives it: position and size
 * in pixels, an asset font path (empty for the default font), textAlpha as a 0-100 bar position,
 * shadowProgress as the shadow radius, bgDrawable a textbgN drawable name ("0" for none), bgAlpha
 * 0-255 and rotation in degrees.
 */
public class TextInfo {
    /**
     * Floats, as View.setX and setY take them; a drag updates both while the view moves.
     */
    private float x;
    private float y;
    /**
     * Used directly as the sticker's layout width and height, which include the inset around the
     * text for the corner controls.
     */
    private int width;
    private int height;
    private String text;
    /**
     * Passed to Typeface.createFromAsset; a name that fails to load leaves Typeface.DEFAULT in
     * use.
     */
    private String fontName;
    private int textColor;
    /**
     * Divided by 100 for the text view's alpha: 40 gives 0.4.
     */
    private int textAlpha;
    private int shadowColor;
    private int shadowProgress;
    private String bgDrawable;
    /**
     * Zero counts as no colour. Any other value, or bgDrawable "0", draws this colour; otherwise
     * the named drawable is tiled.
     */
    private int bgColor;
    /**
     * Divided by 255 for the background's alpha: 128 gives about 0.5.
     */
    private int bgAlpha;
    private float rotation;

    public float getX() {
        return this.x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return this.y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public int getWidth() {
        return this.width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return this.height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getText() {
        return this.text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getFontName() {
        return this.fontName;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public int getTextColor() {
        return this.textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getTextAlpha() {
        return this.textAlpha;
    }

    public void setTextAlpha(int textAlpha) {
        this.textAlpha = textAlpha;
    }

    public int getShadowColor() {
        return this.shadowColor;
    }

    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
    }

    public int getShadowProgress() {
        return this.shadowProgress;
    }

    public void setShadowProgress(int shadowProgress) {
        this.shadowProgress = shadowProgress;
    }

    public String getBgDrawable() {
        return this.bgDrawable;
    }

    public void setBgDrawable(String bgDrawable) {
        this.bgDrawable = bgDrawable;
    }

    public int getBgColor() {
        return this.bgColor;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    public int getBgAlpha() {
        return this.bgAlpha;
    }

    public void setBgAlpha(int bgAlpha) {
        this.bgAlpha = bgAlpha;
    }

    public float getRotation() {
        return this.rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }
}
