/*
 * Lets the user style one piece of text (font, colour, opacity, shadow, and a rounded background
 * made from a tiled drawable or a flat colour) and hands the result back to the caller as intent
 * extras. onCreate builds the ad banner and the views, then posts restoreAndFocus so that
 * loadIntentState reads the launching intent's extras after layout and replays them onto the
 * widgets. Tab clicks swap which option panel is visible, while KeyboardLayoutListener hides the
 * panels whenever the soft keyboard is up and reopens the last tab when it goes away. Pressing OK
 * writes the current fields into the same bundle through collectState and finishes with RESULT_OK.
 */
package best.edtphoto.patiyala_photo_suit;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * Serves as the single click listener for the tab bar, back, OK, keyboard icon and no-background
 * button, and as the change listener for all three seek bars, branching on the view id.
 */
@SuppressLint("WrongConstant")
public class Best_Photo_AddTextActivity extends Activity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Fetched in onCreate before initViews runs; onClick uses it to show or hide the keyboard, so
     * it must be set before any click can arrive.
     */
    private InputMethodManager imm;
    private ImageView previewImage;
    private SeekBar textAlphaBar, shadowBar, bgAlphaBar;
    private RelativeLayout belowLayout, colorLayout, txtBgLayout, keyboardLayout, fontLayout, txtShadowLayout;
    private GridView fontGrid;
    private ImageView backButton, okButton, keyboardIcon;

    private Best_Photo_CustomEditText textEdit;
    /**
     * Holds the launching intent's extras and is reused by collectState as the result bundle, so
     * keys the caller sent but this class never writes, such as isnew, go back unchanged. It stays
     * null when the intent had no extras, until collectState creates a bundle.
     */
    private Bundle intentExtras;
    /**
     * A bgColor of 0 means no flat background colour, so a picked colour whose int value is 0
     * (fully transparent black) reads as none when restored. bgAlpha uses the 0–255 scale that
     * onProgressChanged applies to the background bar.
     */
    private int bgAlpha = 255, bgColor = 0;
    /**
     * The value "0" marks no background drawable; otherwise this holds a resource name such as
     * textbg3, which is resolved with getIdentifier.
     */
    private String bgDrawableName = "0";
    /**
     * Set true by the keyboard tab and set false once the layout listener sees the keyboard open;
     * while it is false, a closed keyboard makes the listener click selectedOption again.
     */
    boolean keyboardShown = true;
    private String fontName = "";
    /**
     * The last option tab clicked, starting at the font tab; the keyboard listener clicks it again
     * to bring its panel back.
     */
    View selectedOption;
    private RelativeLayout fontGridRel, colorRel, shadowRel, bgRel;
    /**
     * Hex strings of the last text and shadow colours set through applyColor; an empty
     * shadowColorHex makes the shadow seek bar fall back to white.
     */
    String textColorHex = "", shadowColorHex = "";
    private FrameLayout adContainer;
    private AdView adView;

    /**
     * Shown by the background list. The click handler rebuilds the name as textbg plus the row
     * position, so row i must stay textbg i; for example, row 7 loads textbg7.
     */
    int[] bgDrawableIds = {
            R.drawable.textbg0, R.drawable.textbg1, R.drawable.textbg2,
            R.drawable.textbg3, R.drawable.textbg4, R.drawable.textbg5,
            R.drawable.textbg6, R.drawable.textbg7, R.drawable.textbg8,
            R.drawable.textbg9, R.drawable.textbg10, R.drawable.textbg11,
            R.drawable.textbg12, R.drawable.textbg13, R.drawable.textbg14,
            R.drawable.textbg15, R.drawable.textbg16,
            R.drawable.textbg17, R.drawable.textbg18,
            R.drawable.textbg19, R.drawable.textbg20,
            R.drawable.textbg21, R.drawable.textbg22,
            R.drawable.textbg23, R.drawable.textbg24};

    /**
     * Swatches for all three colour lists; each list gets its own ColorAdapter over this same
     * array.
     */
    String[] colorHexes = {
            "#1B998B",
            "#2D3047",
            "#FFFD82",
            "#FF9B71",
            "#E84855",
            "#FF4E00",
            "#8EA604",
            "#540D6E",
            "#EE4266",
            "#FFD23F",
            "#3BCEAC",
            "#0EAD69",
            "#941B0C",
            "#BC3908",
            "#F6AA1C",
            "#9F2042",
            "#8338EC",
            "#FF006E",
            "#E1CE7A",
            "#EC7357",
            "#754F44",
            "#320A28"
    };
    /**
     * Starting value for the text opacity bar; onProgressChanged overwrites it with the value of
     * whichever bar moved last.
     */
    int progress = 100;
    /**
     * shadowProg is the shadow blur radius restored into the shadow bar; these defaults apply when
     * the intent lacks the keys.
     */
    private int shadowColor = Color.WHITE, shadowProg = 5;

    /**
     * These defaults match the ones loadIntentState passes to getInt, so a caller that omits a key
     * gets the same state as a caller that sends no extras at all.
     */
    private int textAlpha = 100, textColor = Color.parseColor("#000000");
    private String text = "";
    /**
     * isNew comes from the isnew extra; oldText is set only when isNew equals no (ignoring case)
     * and is returned as oldtext on OK.
     */
    private String isNew = null, oldText = null;

    /**
     * Corner radius in pixels, shared by the GradientDrawable and RoundedBitmapDrawable
     * backgrounds.
     */
    int cornerRadius = 20;

    /**
     * Binds the views and wires the listeners. It runs in onCreate before loadIntentState, so the
     * later setProgress calls in loadIntentState reach onProgressChanged through the listeners
     * attached here.
     */
    private void initViews() {
        fontGrid = findViewById(R.id.font_gridview);
        textEdit = findViewById(R.id.auto_fit_edit_text);
        previewImage = findViewById(R.id.lay_back_txt);
        backButton = findViewById(R.id.btn_back);
        okButton = findViewById(R.id.btn_ok);
        RelativeLayout imageLayout = findViewById(R.id.lay_image_Get);
        belowLayout = findViewById(R.id.lay_below);
        keyboardLayout = findViewById(R.id.laykeyboard);
        fontLayout = findViewById(R.id.lay_txtfont);
        colorLayout = findViewById(R.id.lay_txtcolor);
        txtShadowLayout = findViewById(R.id.lay_txtshadow);
        txtBgLayout = findViewById(R.id.lay_txtbg);
        fontGridRel = findViewById(R.id.font_grid_rel);
        colorRel = findViewById(R.id.color_rel);
        shadowRel = findViewById(R.id.shadow_rel);
        bgRel = findViewById(R.id.bg_rel);
        keyboardIcon = findViewById(R.id.ic_kb);
        // The font tab is the default panel that the keyboard listener restores until another tab
        // is clicked.
        selectedOption = fontLayout;

        keyboardIcon.setOnClickListener(this);

        textAlphaBar = findViewById(R.id.seekBar1);
        shadowBar = findViewById(R.id.seekBar2);
        bgAlphaBar = findViewById(R.id.seekBar3);

        // Set before the seek bar listener is attached below, so this first value does not pass
        // through onProgressChanged.
        textAlphaBar.setProgress(progress);
        findViewById(R.id.txt_bg_none).setOnClickListener(this);
        Best_Photo_CustomHorizontalListView bgListView = findViewById(R.id.listview);
        bgListView.setAdapter(new BgDrawableAdapter(this, bgDrawableIds));
        bgListView.setOnItemClickListener(new BgDrawableClickListener());

        (findViewById(R.id.color_picker3)).setOnClickListener(new BackgroundColorPicker());
        (findViewById(R.id.color_picker2)).setOnClickListener(new ShadowColorPicker());
        (findViewById(R.id.color_picker1)).setOnClickListener(new TextColorPicker());

        // Ids pair up by number with the picker buttons: color_listview3 and color_picker3 set the
        // background, the 2s set the shadow, and the 1s set the text colour.
        Best_Photo_CustomHorizontalListView colorListView1 = findViewById(R.id.color_listview3);
        final ListAdapter ap = new ColorAdapter(this, colorHexes);
        colorListView1.setAdapter(ap);
        colorListView1.setOnItemClickListener((adapterView, view, i, l) -> onBgColorSelected(ap, adapterView, view, i, l));

        Best_Photo_CustomHorizontalListView colorListView2 = findViewById(R.id.color_listview2);
        final ListAdapter ap2 = new ColorAdapter(this, colorHexes);
        colorListView2.setAdapter(ap2);
        colorListView2.setOnItemClickListener((adapterView, view, i, l) -> onShadowColorSelected(ap2, adapterView, view, i, l));

        Best_Photo_CustomHorizontalListView colorListView3 = findViewById(R.id.color_listview1);
        final ListAdapter ap3 = new ColorAdapter(this, colorHexes);
        colorListView3.setAdapter(ap3);
        colorListView3.setOnItemClickListener((adapterView, view, i, l) -> onTextColorSelected(ap3, adapterView, view, i, l));

        backButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        keyboardLayout.setOnClickListener(this);
        fontLayout.setOnClickListener(this);
        colorLayout.setOnClickListener(this);
        txtShadowLayout.setOnClickListener(this);
        txtBgLayout.setOnClickListener(this);

        textAlphaBar.setOnSeekBarChangeListener(this);
        shadowBar.setOnSeekBarChangeListener(this);
        bgAlphaBar.setOnSeekBarChangeListener(this);
        // Starts the shadow bar at zero; loadIntentState later sets it to shadowProg (default 5)
        // when extras exist.
        shadowBar.setProgress(0);

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(textEdit, 0);
    }

    /**
     * Replays the caller's extras onto the fields and widgets, and does nothing when there are no
     * extras. The order matters: the bars are set before applyColor so the shadow colour is drawn
     * with the restored radius, and the flat colour is applied after the drawable so a colour wins
     * when both are given.
     */
    @SuppressLint("WrongConstant")
    private void loadIntentState() {
        intentExtras = getIntent().getExtras();
        if (intentExtras != null) {
            text = intentExtras.getString("text", "");
            isNew = intentExtras.getString("isnew", null);
            if (isNew != null) {
                try {
                    // Only an explicit no (for example No or NO) marks an edit of existing text,
                    // whose original is returned on OK.
                    if (isNew.equalsIgnoreCase("no")) {
                        oldText = text;
                    }
                } catch (Exception ignored) {
                }
            }

            fontName = intentExtras.getString("fontName", "");
            textColor = intentExtras.getInt("tColor", Color.parseColor("#000000"));
            textAlpha = intentExtras.getInt("tAlpha", 100);
            shadowColor = intentExtras.getInt("shadowColor", Color.WHITE);
            shadowProg = intentExtras.getInt("shadowProg", 5);

            bgDrawableName = intentExtras.getString("bgDrawable", "0");
            bgColor = intentExtras.getInt("bgColor", 0);
            bgAlpha = intentExtras.getInt("bgAlpha", 255);

            textEdit.setText(text);
            try {
                if (text != null && text.length() > 0) {
                    // Places the cursor after the last character.
                    textEdit.setSelection(text.length());
                }
            } catch (Exception ignored) {
            }

            textAlphaBar.setProgress(textAlpha);
            shadowBar.setProgress(shadowProg);

            applyColor(textColor, 1);
            applyColor(shadowColor, 2);

            // Uses the measured size of textEdit. This method runs from a runnable posted in
            // onCreate so that size is available, because Bitmap.createBitmap rejects a zero width
            // or height.
            if (!bgDrawableName.equals("0")) {
                int widthForBitmap = this.textEdit.getWidth();
                int heightForBitmap = this.textEdit.getHeight();
                int drawableId = getResources().getIdentifier(this.bgDrawableName, "drawable", getPackageName());
                RoundedBitmapDrawable roundedDrawable;
                Bitmap background = this.createTiledBitmap(this, drawableId, widthForBitmap, heightForBitmap);
                roundedDrawable = RoundedBitmapDrawableFactory.create(getResources(), background);
                roundedDrawable.setCornerRadius(this.cornerRadius);
                previewImage.setBackground(roundedDrawable);
                previewImage.setVisibility(View.VISIBLE);
                previewImage.postInvalidate();
                previewImage.requestLayout();
            }
            // Checked after the drawable, so a non-zero colour replaces any drawable background
            // set just above.
            if (bgColor != 0) {
                GradientDrawable gd = new GradientDrawable();
                gd.setShape(GradientDrawable.RECTANGLE);
                gd.setColor(bgColor);
                gd.setCornerRadius(cornerRadius);
                previewImage.setBackground(gd);
                previewImage.setVisibility(View.VISIBLE);
            }
            // The bar's listener maps bgAlpha from the 0–255 scale to view alpha; for example, 128
            // becomes about 0.5.
            bgAlphaBar.setProgress(bgAlpha);
            try {
                // An empty or unknown fontName makes createFromAsset throw; the exception is
                // swallowed and the current typeface stays.
                Typeface font = Typeface.createFromAsset(getAssets(), fontName);
                textEdit.setTypeface(font);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Fills the font grid from the fonts_array resource; onFontSelected uses each entry as an
     * asset path.
     */
    private void setupFontGrid() {
        String[] fontList = getResources().getStringArray(R.array.fonts_array);
        final FontAdapter fontsAdapter = new FontAdapter(this, fontList);
        fontGrid = findViewById(R.id.font_gridview);
        fontGrid.setAdapter(fontsAdapter);
        fontGrid.setOnItemClickListener((adapterView, view, i, l) -> onFontSelected(fontsAdapter, adapterView, view, i, l));
    }

    // The keyboard is taken as shown when it covers more than 128dp of the root view.
    private boolean isKeyboardVisible(View view) {
        // At density 2.75 the threshold is 352 px, so a keyboard that pushes the visible frame's
        // bottom 800 px above the root's bottom counts as shown, while a 100 px gap does not.
        Rect r = new Rect();
        view.getWindowVisibleDisplayFrame(r);
        int previewHeight = view.getBottom() - r.bottom;
        float threshold = view.getResources().getDisplayMetrics().density * 128;
        return previewHeight > threshold;
    }

    /**
     * Choosing a swatch clears the drawable marker so only the colour is saved, then draws a
     * rounded rectangle in that colour behind the text. The background alpha bar keeps its current
     * value.
     */
    private void onBgColorSelected(final ListAdapter ap, AdapterView<?> adapterView, View view, int i, long l) {
        bgDrawableName = "0";
        bgColor = (Integer) ap.getItem(i);
        // Clears any image content; the background drawable set below is what shows.
        previewImage.setImageBitmap(null);
        previewImage.setVisibility(View.VISIBLE);
        GradientDrawable gd = new GradientDrawable();
        gd.setShape(GradientDrawable.RECTANGLE);
        gd.setColor(bgColor);
        gd.setCornerRadius(cornerRadius);
        previewImage.setBackground(gd);
    }

    /**
     * The swatch item is cast to Integer, so ColorAdapter must return boxed colour ints.
     */
    private void onShadowColorSelected(final ListAdapter ap, AdapterView<?> adapterView, View view, int i, long l) {
        int c = (Integer) ap.getItem(i);
        applyColor(c, 2);
    }

    private void onTextColorSelected(final ListAdapter ap, AdapterView<?> adapterView, View view, int i, long l) {
        int c = (Integer) ap.getItem(i);
        applyColor(c, 1);
    }

    /**
     * Stores the grid entry as fontName for collectState and applies it as an asset typeface; the
     * text is read before the typeface change and written back after it.
     */
    private void onFontSelected(final FontAdapter fontsAdapter, AdapterView<?> adapterView, View view, int i, long l) {
        fontName = (String) fontsAdapter.getItem(i);
        Editable text = textEdit.getText();
        Typeface font = Typeface.createFromAsset(getAssets(), fontName);
        textEdit.setTypeface(font);
        textEdit.setText(text);
        textEdit.invalidate();
    }

    /**
     * Runs from previewImage.post in onCreate: it restores state, then clicks the keyboard tab so
     * that tab is highlighted and the keyboard is requested.
     */
    private void restoreAndFocus() {
        loadIntentState();
        keyboardLayout.performClick();
    }

    /**
     * Sizes the banner to the screen width; setAdSize comes before loadAd.
     */
    private void loadBannerAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        AdSize adSize = buildAdSize();
        adView.setAdSize(adSize);
        adView.loadAd(adRequest);
    }

    // type 1 sets the text colour, type 2 the shadow colour
    private void applyColor(int c, int type) {
        // For example, Color.BLACK (0xFF000000) becomes "ff000000" and parses back to the same
        // colour. The hex string is kept so onProgressChanged can reuse it.
        if (type == 1) {
            textColor = c;
            textColorHex = Integer.toHexString(c);
            textEdit.setTextColor(Color.parseColor("#" + textColorHex));
        } else if (type == 2) {
            shadowColor = c;
            // Reuses the current shadow bar value as the blur radius, so changing the colour keeps
            // the shadow's size.
            int progress = shadowBar.getProgress();
            shadowColorHex = Integer.toHexString(c);
            textEdit.setShadowLayer(progress, 0, 0, Color.parseColor("#" + shadowColorHex));
        }
    }

    /**
     * For example, 1080 px wide at density 2.625 gives 411 dp, which is passed to the anchored
     * adaptive banner size for the current orientation.
     */
    private AdSize buildAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        int adWidth = (int) (widthPixels / density);
        // Ad size for the screen width in dp.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Writes every style field into the extras bundle, creating one if the intent had none. The
     * opacity values come from the bars rather than the fields, so they reflect the last slider
     * positions.
     */
    private Bundle collectState() {
        if (intentExtras == null) {
            intentExtras = new Bundle();
        }
        // Trims first, then flattens to one line; for example, "  Hi\nthere " becomes "Hi\nthere"
        // and then "Hi there".
        text = textEdit.getText().toString().trim().replace("\n", " ");

        intentExtras.putString("text", text);
        intentExtras.putString("fontName", fontName);
        intentExtras.putInt("tColor", textColor);
        intentExtras.putInt("tAlpha", textAlphaBar.getProgress());
        intentExtras.putInt("shadowColor", shadowColor);
        intentExtras.putInt("shadowProg", shadowBar.getProgress());
        intentExtras.putString("bgDrawable", bgDrawableName);
        intentExtras.putInt("bgColor", bgColor);
        intentExtras.putInt("bgAlpha", bgAlphaBar.getProgress());
        return intentExtras;
    }

    /**
     * Repeats the drawable from the top-left corner to fill width by height; for example, a 100 by
     * 100 tile on a 400 by 150 bitmap gives four columns and one and a half rows.
     */
    private Bitmap createTiledBitmap(Context context, int drawableId, int width, int height) {
        Rect rect = new Rect(0, 0, width, height);

        Paint paint = new Paint();
        Bitmap texture = BitmapFactory.decodeResource(context.getResources(), drawableId, new BitmapFactory.Options());
        BitmapShader bitmapShader = new BitmapShader(texture, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        paint.setShader(bitmapShader);
        Bitmap tiledBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(tiledBitmap);
        canvas.drawRect(rect, paint);
        return tiledBitmap;
    }

    /**
     * Gives the chosen tab's first child the drawable without the trailing 1, and gives the other
     * four tabs their 1 variants; an id outside the five tabs changes nothing. Each tab layout
     * must have its icon as child 0.
     */
    public void highlightTab(int id) {
        if (id == R.id.laykeyboard) {
            keyboardLayout.getChildAt(0).setBackgroundResource(R.drawable.textlib_kb);
            fontLayout.getChildAt(0).setBackgroundResource(R.drawable.textlib_text1);
            colorLayout.getChildAt(0).setBackgroundResource(R.drawable.textlib_tcolor1);
            txtShadowLayout.getChildAt(0).setBackgroundResource(R.drawable.textlib_tshadow1);
            txtBgLayout.getChildAt(0).setBackgroundResource(R.drawable.textlib_tbg1);
        }
        if (id == R.id.lay_txtfont) {
            keyboardLayout.getChildAt(0).setBackgroundResource(R.drawable.textlib_kb1);
            fontLayout.getChildAt(0).setBackgroundResource(R.drawable.textlib_text);
            colorLayout.getChildAt(0).setBackgroundResource(R.drawable.textlib_tcolor1);
            txtShadowLayout.getChildAt(0).setBackgroundResource(R.drawable.textlib_tshadow1);
            txtBgLayout.getChildAt(0).setBackgroundResource(R.drawable.textlib_tbg1);
        }
        if (id == R.id.lay_txtcolor) {
            keyboardLayout.getChildAt(0).setBackgroundResource(R.drawable.textlib_kb1);
            fontLayout.getChildAt(0).setBackgroundResource(R.drawable.textlib_text1);
            colorLayout.getChildAt(0).setBackgroundResource(R.drawable.textlib_tcolor);
            txtShadowLayout.getChildAt(0).setBackgroundResource(R.drawable.textlib_tshadow1);
            txtBgLayout.getChildAt(0).setBackgroundResource(R.drawable.textlib_tbg1);
        }
        if (id == R.id.lay_txtshadow) {
            keyboardLayout.getChildAt(0).setBackgroundResource(R.drawable.textlib_kb1);
            fontLayout.getChildAt(0).setBackgroundResource(R.drawable.textlib_text1);
            colorLayout.getChildAt(0).setBackgroundResource(R.drawable.textlib_tcolor1);
            txtShadowLayout.getChildAt(0).setBackgroundResource(R.drawable.textlib_tshadow);
            txtBgLayout.getChildAt(0).setBackgroundResource(R.drawable.textlib_tbg1);
        }
        if (id == R.id.lay_txtbg) {
            keyboardLayout.getChildAt(0).setBackgroundResource(R.drawable.textlib_kb1);
            fontLayout.getChildAt(0).setBackgroundResource(R.drawable.textlib_text1);
            colorLayout.getChildAt(0).setBackgroundResource(R.drawable.textlib_tcolor1);
            txtShadowLayout.getChildAt(0).setBackgroundResource(R.drawable.textlib_tshadow1);
            txtBgLayout.getChildAt(0).setBackgroundResource(R.drawable.textlib_tbg);
        }
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }

    /**
     * Back finishes without setting a result; OK with text that is blank after trimming only shows
     * a warning toast.
     */
    @SuppressLint("WrongConstant")
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_back) finish();
        else if (id == R.id.btn_ok) {
            // Blank text, such as only spaces, is refused, so no empty text is ever returned.
            if (textEdit.getText().toString().trim().length() > 0) {
                try {
                    // Hiding the keyboard is wrapped in a try block so a failure here does not
                    // stop the result from being sent.
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                    textEdit.clearFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(textEdit.getWindowToken(), 0);
                } catch (Exception ignored) {
                }

                Intent intent = new Intent();
                Log.e("st", textEdit.getText().toString().trim().replace("\n", " ") + "-");
                intent.putExtras(collectState());
                // Only set when the intent carried isnew equal to no.
                if (oldText != null) {
                    intent.putExtra("oldtext", oldText);
                }
                setResult(RESULT_OK, intent);
                finish();
            } else
                Toast.makeText(this, getResources().getString(R.string.textlib_warn_text), Toast.LENGTH_SHORT).show();
        } else if (id == R.id.laykeyboard || id == R.id.ic_kb) {
            // Set true here; the listener flips it to false once it measures the keyboard as open,
            // and that false value is what later lets it restore the panel.
            keyboardShown = true;
            highlightTab(v.getId());
            imm.showSoftInput(textEdit, 0);
        } else if (id == R.id.lay_txtfont) {
            highlightTab(v.getId());
            selectedOption = v;
            fontGridRel.setVisibility(View.VISIBLE);
            colorRel.setVisibility(View.GONE);
            shadowRel.setVisibility(View.GONE);
            bgRel.setVisibility(View.GONE);
            belowLayout.setVisibility(View.VISIBLE);
            imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
        } else if (id == R.id.lay_txtcolor) {
            highlightTab(v.getId());
            selectedOption = v;
            fontGridRel.setVisibility(View.GONE);
            colorRel.setVisibility(View.VISIBLE);
            shadowRel.setVisibility(View.GONE);
            bgRel.setVisibility(View.GONE);
            belowLayout.setVisibility(View.VISIBLE);
            imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
        } else if (id == R.id.lay_txtshadow) {
            highlightTab(v.getId());
            selectedOption = v;
            fontGridRel.setVisibility(View.GONE);
            colorRel.setVisibility(View.GONE);
            shadowRel.setVisibility(View.VISIBLE);
            bgRel.setVisibility(View.GONE);
            belowLayout.setVisibility(View.VISIBLE);
            imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
        } else if (id == R.id.lay_txtbg) {
            highlightTab(v.getId());
            selectedOption = v;
            fontGridRel.setVisibility(View.GONE);
            colorRel.setVisibility(View.GONE);
            shadowRel.setVisibility(View.GONE);
            bgRel.setVisibility(View.VISIBLE);
            belowLayout.setVisibility(View.VISIBLE);
            imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
        } else if (id == R.id.txt_bg_none) {
            previewImage.setVisibility(View.GONE);
            bgDrawableName = "0";
            bgColor = 0;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.best_photo_activity_add_text);
        // Initialises the ads SDK with an empty completion callback; the banner is created and
        // loaded right after, without waiting for that callback.
        MobileAds.initialize(this, initializationStatus -> {
        });
        adContainer =  findViewById(R.id.ad_view_container);
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.banner));
        adContainer.addView(adView);
        this.loadBannerAd();


        // Must be set before initViews wires up the click listeners that use it.
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        initViews();
        setupFontGrid();

        // Deferred to the UI queue so that loadIntentState sees textEdit already measured.
        previewImage.post(this::restoreAndFocus);

        // Watches every layout pass of the view tree to track the soft keyboard.
        textEdit.getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardLayoutListener());
    }

    /**
     * On each layout pass, while the keyboard is up, the panel area is made invisible and the
     * keyboard tab is lit. Once the keyboard is down and the flag is false, the last option tab is
     * clicked again to reopen its panel.
     */
    class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        @Override
        public void onGlobalLayout() {
            if (isKeyboardVisible(textEdit.getRootView())) {
                belowLayout.setVisibility(View.INVISIBLE);
                highlightTab(R.id.laykeyboard);
                keyboardShown = false;
            } else {
                if (!keyboardShown) {
                    highlightTab(selectedOption.getId());
                    selectedOption.performClick();
                }
            }
        }
    }

    /**
     * One handler for all three bars, chosen by id; it also runs for programmatic setProgress
     * calls that change a bar's value.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        this.progress = progress;
        int id = seekBar.getId();
        if (id == R.id.seekBar1) {
            // Text opacity as a fraction of the bar's max; for example, 50 on a max of 100 gives
            // 0.5.
            this.textEdit.setAlpha(((float) seekBar.getProgress()) / ((float) seekBar.getMax()));
        } else if (id == R.id.seekBar2) {
            // With no chosen shadow colour the shadow is white, which matches shadowColor's
            // default.
            if (this.shadowColorHex.equals("")) {
                this.textEdit.setShadowLayer(progress, 0.0f, 0.0f, Color.parseColor("#FFFFFF"));
            } else {
                this.textEdit.setShadowLayer(progress, 0.0f, 0.0f, Color.parseColor("#" + this.shadowColorHex));
            }
        } else if (id == R.id.seekBar3) {
            // Background opacity on a fixed 0–255 scale; for example, 128 gives about 0.502. This
            // changes previewImage only, not the text.
            float f = ((float) progress) / 255.0f;
            this.previewImage.setAlpha(f);
            Log.d("SEEKBAR_CHANGE_LSITNER_", "" + f);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Releases the banner before the activity is torn down.
        adView.destroy();
        super.onDestroy();
    }

    /**
     * Uses the system display density rather than the context's; for example, 10 dp at density 3
     * gives 30 px, with any fraction truncated.
     */
    public int dpToPx(Context context, int dp) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        dp = (int) ((float) dp * density);
        return dp;
    }

    /**
     * Opens a colour dialog seeded with the current text colour; OK routes the pick through
     * applyColor with type 1, and cancel keeps the old colour.
     */
    class TextColorPicker implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            AmbilWarnaDialog textDialog = new AmbilWarnaDialog(Best_Photo_AddTextActivity.this, textColor, new TextColorListener());
            textDialog.show();
        }

        class TextColorListener implements AmbilWarnaDialog.OnAmbilWarnaListener {
            @Override
            public void onCancel(AmbilWarnaDialog dialog) {
            }

            @Override
            public void onOk(AmbilWarnaDialog dialog, int color) {
                applyColor(color, 1);
            }
        }
    }

    /**
     * Same as the text picker, but seeded with shadowColor, and OK applies the pick through
     * applyColor with type 2.
     */
    class ShadowColorPicker implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            AmbilWarnaDialog shadowDialog = new AmbilWarnaDialog(Best_Photo_AddTextActivity.this, shadowColor, new ShadowColorListener());
            shadowDialog.show();
        }

        class ShadowColorListener implements AmbilWarnaDialog.OnAmbilWarnaListener {
            @Override
            public void onCancel(AmbilWarnaDialog dialog) {
            }

            @Override
            public void onOk(AmbilWarnaDialog dialog, int color) {
                applyColor(color, 2);
            }
        }
    }

    /**
     * Seeded with bgColor. OK mirrors onBgColorSelected: it clears the drawable marker and draws a
     * rounded rectangle in the picked colour.
     */
    class BackgroundColorPicker implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            AmbilWarnaDialog bgDialog = new AmbilWarnaDialog(Best_Photo_AddTextActivity.this, bgColor, new BackgroundColorListener());
            bgDialog.show();
        }

        class BackgroundColorListener implements AmbilWarnaDialog.OnAmbilWarnaListener {
            @Override
            public void onCancel(AmbilWarnaDialog dialog) {
            }

            @Override
            public void onOk(AmbilWarnaDialog dialog, int color) {
                bgDrawableName = "0";
                bgColor = color;
                previewImage.setImageBitmap(null);

                GradientDrawable gd = new GradientDrawable();
                gd.setShape(GradientDrawable.RECTANGLE);
                gd.setColor(bgColor);
                gd.setCornerRadius(cornerRadius);
                previewImage.setBackground(gd);

                previewImage.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Builds the drawable name from the row position, clears bgColor so the drawable is what gets
     * saved, and tiles the drawable to the current size of textEdit. The tiled bitmap is then
     * shown with rounded corners.
     */
    class BgDrawableClickListener implements android.widget.AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            previewImage.setVisibility(View.VISIBLE);
            bgDrawableName = "textbg" + i;
            bgColor = 0;
            RoundedBitmapDrawable roundedDrawable;
            int w = textEdit.getWidth();
            int h = textEdit.getHeight();
            int drawableId = getResources().getIdentifier(bgDrawableName, "drawable", getPackageName());

            Bitmap background = createTiledBitmap(Best_Photo_AddTextActivity.this, drawableId, w, h);

            roundedDrawable = RoundedBitmapDrawableFactory.create(getResources(), background);
            roundedDrawable.setCornerRadius(cornerRadius);
            previewImage.setBackground(roundedDrawable);
        }
    }
}
