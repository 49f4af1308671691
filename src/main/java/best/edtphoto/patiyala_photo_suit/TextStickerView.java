package best.edtphoto.patiyala_photo_suit;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;

/**
 * One text layer of the editor, drawn from a TextInfo at its position, size and rotation. It can
 * be dragged. While selected it shows a border with a delete control (top left) and an edit
 * control (top right). A touch brings it to the front of its parent, so the editor can take the
 * last child as the sticker being edited.
 */
public class TextStickerView extends FrameLayout {

    public interface TextStickerListener {
        void openTextEditor();

        void onTouchDown(View view);

        void onTouchUp(View view);

        void onTextSelected(View view, String text);

        void onTextDeleted();
    }

    private final ImageView background;
    private final TextView textView;
    private final ImageView deleteButton;
    private final ImageView editButton;
    private final Paint borderPaint = new Paint();
    /**
     * The controls sit on the corners, so the text and its background are inset by half their size.
     */
    private final int inset;
    private TextInfo textInfo;
    private TextStickerListener listener;
    private boolean borderVisible;
    private float lastRawX;
    private float lastRawY;
    private boolean moved;

    public TextStickerView(Context context) {
        super(context);
        int controlSize = (int) (24 * getResources().getDisplayMetrics().density);
        this.inset = controlSize / 2;
        LayoutParams contentParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        contentParams.setMargins(inset, inset, inset, inset);
        this.background = new ImageView(context);
        addView(this.background, contentParams);
        this.textView = new TextView(context);
        this.textView.setGravity(Gravity.CENTER);
        TextViewCompat.setAutoSizeTextTypeWithDefaults(this.textView, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
        addView(this.textView, new LayoutParams(contentParams));
        this.deleteButton = new ImageView(context);
        this.deleteButton.setImageResource(R.drawable.btn_delete);
        this.deleteButton.setOnClickListener(view -> delete());
        addView(this.deleteButton, new LayoutParams(controlSize, controlSize, Gravity.TOP | Gravity.START));
        this.editButton = new ImageView(context);
        this.editButton.setImageResource(R.drawable.btn_text);
        this.editButton.setOnClickListener(view -> {
            if (this.listener != null) {
                this.listener.openTextEditor();
            }
        });
        addView(this.editButton, new LayoutParams(controlSize, controlSize, Gravity.TOP | Gravity.END));
        this.borderPaint.setStyle(Paint.Style.STROKE);
        this.borderPaint.setStrokeWidth(2.0f);
        this.borderPaint.setColor(Color.WHITE);
        setBorderVisibility(false);
    }

    public void setTextListener(TextStickerListener listener) {
        this.listener = listener;
    }

    public TextInfo getTextInfo() {
        return this.textInfo;
    }

    public String getText() {
        return this.textInfo.getText();
    }

    /**
     * Applies every value of info, including position, size and rotation.
     */
    public void setTextInfo(TextInfo info) {
        this.textInfo = info;
        setLayoutParams(new LayoutParams(info.getWidth(), info.getHeight()));
        setX(info.getX());
        setY(info.getY());
        setRotation(info.getRotation());
        this.textView.setText(info.getText());
        Typeface typeface = Typeface.DEFAULT;
        try {
            typeface = Typeface.createFromAsset(getContext().getAssets(), info.getFontName());
        } catch (Exception ignored) {
            // An empty or unknown font name keeps the default typeface.
        }
        this.textView.setTypeface(typeface);
        this.textView.setTextColor(info.getTextColor());
        this.textView.setAlpha(info.getTextAlpha() / 100.0f);
        this.textView.setShadowLayer(info.getShadowProgress(), 0.0f, 0.0f, info.getShadowColor());
        // As on the add-text screen, a colour wins over a drawable; the drawable is tiled.
        if (info.getBgColor() != 0 || "0".equals(info.getBgDrawable())) {
            this.background.setBackgroundColor(info.getBgColor());
        } else {
            int id = getResources().getIdentifier(info.getBgDrawable(), "drawable", getContext().getPackageName());
            BitmapDrawable tile = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), id));
            tile.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            this.background.setBackground(tile);
        }
        this.background.setAlpha(info.getBgAlpha() / 255.0f);
    }

    /**
     * Applies an edit from the add-text screen: the new look, at the sticker's current place.
     */
    public void setEditedTextInfo(TextInfo info) {
        info.setX(getX());
        info.setY(getY());
        info.setWidth(getLayoutParams().width);
        info.setHeight(getLayoutParams().height);
        info.setRotation(getRotation());
        setTextInfo(info);
    }

    public void setBorderVisibility(boolean visible) {
        this.borderVisible = visible;
        this.deleteButton.setVisibility(visible ? VISIBLE : INVISIBLE);
        this.editButton.setVisibility(visible ? VISIBLE : INVISIBLE);
        invalidate();
    }

    private void delete() {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
        if (this.listener != null) {
            this.listener.onTextDeleted();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Every touch, also one on a control, first selects this sticker and brings it to front.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            bringToFront();
            if (this.listener != null) {
                this.listener.onTouchDown(this);
            }
            setBorderVisibility(true);
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                this.moved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Raw coordinates, because the view itself moves under the finger.
                setX(getX() + event.getRawX() - this.lastRawX);
                setY(getY() + event.getRawY() - this.lastRawY);
                this.textInfo.setX(getX());
                this.textInfo.setY(getY());
                this.moved = true;
                break;
            case MotionEvent.ACTION_UP:
                if (this.listener != null) {
                    this.listener.onTouchUp(this);
                    if (!this.moved) {
                        this.listener.onTextSelected(this, getText());
                    }
                }
                break;
            default:
                break;
        }
        this.lastRawX = event.getRawX();
        this.lastRawY = event.getRawY();
        return true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (this.borderVisible) {
            canvas.drawRect(this.inset, this.inset, getWidth() - this.inset, getHeight() - this.inset, this.borderPaint);
        }
    }
}
