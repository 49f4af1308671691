/*
 * Robolectric tests of the add-text screen that drive it through its real views: they type into
 * the edit box, click tabs, tap list items with built touch events, drag a colour row, work the
 * colour picker dialog and move seek bars, then press OK and read the result extras. The first
 * test starts a new text from a null intent, the second restores an edit from extras, and the
 * third checks that empty text is refused. The helpers keep no state, and each test builds its own
 * activity.
 */
package best.edtphoto.patiyala_photo_suit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.SeekBar;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AddTextTest {

    /**
     * Runs the tasks queued on the main looper, so work posted by a click, such as a tab switch or
     * the picker dialog, has run before the asserts.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * setup() takes the activity through create, start and resume; a null intent opens the screen
     * for a new text, as the first test's null oldtext shows.
     */
    private static Best_Photo_AddTextActivity open(Intent intent) {
        Best_Photo_AddTextActivity a = Robolectric.buildActivity(Best_Photo_AddTextActivity.class, intent).setup().get();
        idle();
        return a;
    }

    /**
     * Builds a one-finger event at x, y in v's own coordinates and sends it through v's touch
     * handling; the event is recycled after dispatch, so it must not be kept.
     */
    private static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /** Taps the centre of child i of a horizontal list, as a finger would. */
    private static void tapItem(Activity a, int listId, int i) {
        View list = a.findViewById(listId);
        View child = ((Best_Photo_CustomHorizontalListView) list).getChildAt(i);
        // The child's centre is in the list's content coordinates, so the scroll is subtracted: a
        // centre at 150 with scrollX 100 is touched at 50.
        float x = (child.getLeft() + child.getRight()) / 2f - list.getScrollX();
        // A down and an up at the same point make a tap with no drag, at half the list's height.
        touch(list, MotionEvent.ACTION_DOWN, x, list.getHeight() / 2f);
        touch(list, MotionEvent.ACTION_UP, x, list.getHeight() / 2f);
    }

    private static void tab(Activity a, int id) {
        // Idles after the click so that work posted by the tab switch has run before that tab's
        // views are used.
        a.findViewById(id).performClick();
        idle();
    }

    private static void ok(Activity a) {
        // No idle here: the finishing flag, result code and result intent are read straight after
        // the click.
        a.findViewById(R.id.btn_ok).performClick();
    }

    @Test
    public void newTextWithEveryOptionIsReturned() {
        Best_Photo_AddTextActivity a = open(null);
        Best_Photo_CustomEditText edit = a.findViewById(R.id.auto_fit_edit_text);
        // The newline and trailing space come back as "Hello there", so OK turns the line break
        // into a space and trims the ends.
        edit.setText("Hello\nthere ");

        tab(a, R.id.lay_txtfont);
        GridView grid = a.findViewById(R.id.font_gridview);
        // Item 1 of the font grid is expected to give fonts/DejaVuSerif.ttf in the result.
        grid.performItemClick(grid.getChildAt(1), 1, 1);

        tab(a, R.id.lay_txtcolor);
        tapItem(a, R.id.color_listview1, 2);
        assertEquals(Color.parseColor("#FFFD82"), edit.getCurrentTextColor());
        // A drag scrolls the row; a tap then picks the swatch under the finger.
        View colors = a.findViewById(R.id.color_listview1);
        // The finger goes from 200 to 20, 180 px to the left, which must scroll the row.
        touch(colors, MotionEvent.ACTION_DOWN, 200, 10);
        touch(colors, MotionEvent.ACTION_MOVE, 100, 10);
        touch(colors, MotionEvent.ACTION_MOVE, 20, 10);
        touch(colors, MotionEvent.ACTION_UP, 20, 10);
        assertTrue(colors.getScrollX() > 0);
        // Index of the swatch under x=5, assuming every swatch is as wide as the first: with
        // scrollX 180 and width 100, (5 + 180) / 100 gives swatch 1.
        int swatch = (5 + colors.getScrollX()) / ((Best_Photo_CustomHorizontalListView) colors).getChildAt(0).getWidth();
        touch(colors, MotionEvent.ACTION_DOWN, 5, 10);
        touch(colors, MotionEvent.ACTION_UP, 5, 10);
        assertEquals(Color.parseColor(a.colorHexes[swatch]), edit.getCurrentTextColor());

        // The picker: drag to the full saturation and brightness corner, then OK.
        float[] hsv = new float[3];
        // Only the hue of the current colour is kept; touching the square's top-right corner sets
        // saturation 1 and brightness 1, so the expected colour is that hue at 1, 1.
        Color.colorToHSV(edit.getCurrentTextColor(), hsv);
        a.findViewById(R.id.color_picker1).performClick();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        View square = dialog.findViewById(yuku.ambilwarna.R.id.ambilwarna_viewSatBri);
        touch(square, MotionEvent.ACTION_DOWN, square.getWidth(), 0);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        int picked = Color.HSVToColor(new float[]{hsv[0], 1f, 1f});
        assertEquals(picked, edit.getCurrentTextColor());
        ((SeekBar) a.findViewById(R.id.seekBar1)).setProgress(40);
        // Progress 40 on the opacity bar gives alpha 0.4 here and tAlpha 40 in the result.
        assertEquals(0.4f, edit.getAlpha(), 0.001f);

        tab(a, R.id.lay_txtshadow);
        tapItem(a, R.id.color_listview2, 0);
        ((SeekBar) a.findViewById(R.id.seekBar2)).setProgress(7);
        // Swatch 0 of the shadow row is #1B998B, and progress 7 is used unchanged as the shadow
        // radius.
        assertEquals(Color.parseColor("#1B998B"), edit.getShadowColor());
        assertEquals(7f, edit.getShadowRadius(), 0f);

        tab(a, R.id.lay_txtbg);
        View preview = a.findViewById(R.id.lay_back_txt);
        tapItem(a, R.id.listview, 3);
        assertEquals(View.VISIBLE, preview.getVisibility());
        Bitmap tiled = ((RoundedBitmapDrawable) preview.getBackground()).getBitmap();
        Bitmap texture = BitmapFactory.decodeResource(a.getResources(), R.drawable.textbg3);
        // Compares the bottom-right pixel with the texture pixel at x mod width, y mod height,
        // which holds when the texture is repeated rather than stretched.
        int x = tiled.getWidth() - 1, y = tiled.getHeight() - 1;
        assertEquals(texture.getPixel(x % texture.getWidth(), y % texture.getHeight()), tiled.getPixel(x, y));
        // A colour swatch replaces the texture with a plain GradientDrawable, and the result's
        // bgDrawable is then "0".
        tapItem(a, R.id.color_listview3, 4);
        assertEquals(Color.parseColor("#E84855"),
                ((GradientDrawable) preview.getBackground()).getColor().getDefaultColor());
        ((SeekBar) a.findViewById(R.id.seekBar3)).setProgress(128);
        // Progress 128 on the 0-255 bar gives alpha 128/255, about 0.502.
        assertEquals(128 / 255f, preview.getAlpha(), 0.001f);

        ok(a);
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        Bundle r = shadowOf(a).getResultIntent().getExtras();
        assertEquals("Hello there", r.getString("text"));
        assertEquals("fonts/DejaVuSerif.ttf", r.getString("fontName"));
        assertEquals(picked, r.getInt("tColor"));
        assertEquals(40, r.getInt("tAlpha"));
        assertEquals(Color.parseColor("#1B998B"), r.getInt("shadowColor"));
        assertEquals(7, r.getInt("shadowProg"));
        assertEquals("0", r.getString("bgDrawable"));
        assertEquals(Color.parseColor("#E84855"), r.getInt("bgColor"));
        assertEquals(128, r.getInt("bgAlpha"));
        // A new text returns no oldtext; the edit test below gets the original text under this
        // key.
        assertNull(r.getString("oldtext"));
    }

    /**
     * xxhdpi makes one dp three pixels, so a tile made at a dp size instead of the box's pixel
     * size fails the size checks.
     */
    @Test
    @Config(qualifiers = "xxhdpi")
    public void editRestoresItsStateAndNoneClearsTheBackground() {
        // isnew "no" opens the screen in edit mode with the values passed in; bgDrawable textbg2
        // with bgColor 0 gives a texture background, because a colour of 0 counts as none.
        Intent in = new Intent().putExtra("text", "Old words").putExtra("isnew", "no")
                .putExtra("fontName", "fonts/DejaVuSansMono.ttf").putExtra("tColor", Color.RED)
                .putExtra("tAlpha", 60).putExtra("shadowColor", Color.BLUE).putExtra("shadowProg", 4)
                .putExtra("bgDrawable", "textbg2").putExtra("bgColor", 0).putExtra("bgAlpha", 200);
        Best_Photo_AddTextActivity a = open(in);
        Best_Photo_CustomEditText edit = a.findViewById(R.id.auto_fit_edit_text);
        View preview = a.findViewById(R.id.lay_back_txt);
        assertEquals("Old words", edit.getText().toString());
        assertEquals(Color.RED, edit.getCurrentTextColor());
        assertEquals(0.6f, edit.getAlpha(), 0.001f);
        assertEquals(Color.BLUE, edit.getShadowColor());
        assertEquals(4f, edit.getShadowRadius(), 0f);
        assertEquals(View.VISIBLE, preview.getVisibility());
        assertTrue(preview.getBackground() instanceof RoundedBitmapDrawable);
        assertEquals(200 / 255f, preview.getAlpha(), 0.001f);
        // Tiles are made at the text box's own size in pixels, restored or picked.
        Bitmap restored = ((RoundedBitmapDrawable) preview.getBackground()).getBitmap();
        // Width and height are joined into one string, so a mismatch shows both sides in a single
        // failure.
        assertEquals(edit.getWidth() + "x" + edit.getHeight(), restored.getWidth() + "x" + restored.getHeight());

        edit.setText("New words");
        tab(a, R.id.lay_txtbg);
        tapItem(a, R.id.listview, 3);
        Bitmap picked = ((RoundedBitmapDrawable) preview.getBackground()).getBitmap();
        assertEquals(edit.getWidth() + "x" + edit.getHeight(), picked.getWidth() + "x" + picked.getHeight());
        // None hides the preview and clears both background values, giving bgDrawable "0" and
        // bgColor 0 although textbg3 was picked just before.
        a.findViewById(R.id.txt_bg_none).performClick();
        assertEquals(View.GONE, preview.getVisibility());
        ok(a);
        Bundle r = shadowOf(a).getResultIntent().getExtras();
        assertEquals("New words", r.getString("text"));
        assertEquals("Old words", r.getString("oldtext"));
        // Values this edit did not touch come back as they were passed in.
        assertEquals("fonts/DejaVuSansMono.ttf", r.getString("fontName"));
        assertEquals(Color.RED, r.getInt("tColor"));
        assertEquals(Color.BLUE, r.getInt("shadowColor"));
        assertEquals(4, r.getInt("shadowProg"));
        assertEquals("0", r.getString("bgDrawable"));
        assertEquals(0, r.getInt("bgColor"));
    }

    @Test
    public void emptyOrBlankTextIsRefused() {
        Best_Photo_AddTextActivity a = open(null);
        Best_Photo_CustomEditText edit = a.findViewById(R.id.auto_fit_edit_text);
        // Both an empty string and one of only spaces and a newline count as no text.
        for (String text : new String[]{"", "  \n "}) {
            edit.setText(text);
            ok(a);
            // Each attempt shows the warning toast and leaves the screen open.
            assertEquals(a.getString(R.string.textlib_warn_text), ShadowToast.getTextOfLatestToast());
            assertFalse(a.isFinishing());
        }
    }
}
