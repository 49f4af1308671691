/*
 * Drives Best_Photo_HomeActivity through clicks, results from the screens it opens, and touches
 * sent to its window. Outcomes are checked by reading pixels of the editor's bitmap and of a frame
 * drawn from the decor view. Test pictures are built as two-colour halves and written into the
 * folders the editor and its pickers read, and capture passes its frame by path through the
 * "camera.frame" system property. Some results come from other threads, so the tests poll within a
 * bound, alternating 300 ms of main-looper time with short real sleeps.
 */
package best.edtphoto.patiyala_photo_suit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import best.edtphoto.patiyala_photo_suit.PhotoSticker.StickerView;
import best.photo.cutshape.Best_Photo_CropPictureActivity;
import best.photo.cutshape.BitmapHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.time.Duration;

/** The editor driven through its real screens, clicks and touches. */
@RunWith(RobolectricTestRunner.class)
public class EditorTest {
    /**
     * Set by start; every helper below reads home, so start must run first in each test.
     */
    private ActivityController<Best_Photo_HomeActivity> controller;
    private Best_Photo_HomeActivity home;

    private static void idle() {
        // Advances the paused main looper's clock by 300 ms, running everything posted up to then,
        // including delayed messages.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    private static File png(Bitmap b, File file) throws Exception {
        // mkdirs creates nested asset folders such as psuit/patiala_suit. A name ending in ".jpg"
        // is written as JPEG, which can carry EXIF; anything else is written as PNG, both at
        // quality 100.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            b.compress(file.getName().endsWith(".jpg") ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** w x h, left half `left`, right half `right`. */
    private static Bitmap halves(int w, int h, int left, int right) {
        // The whole bitmap is first filled with right, then the rectangle from x 0 to w/2 is
        // painted left. For example, w = 40 gives columns 0..19 in left and 20..39 in right.
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(right);
        Paint paint = new Paint();
        paint.setColor(left);
        new Canvas(b).drawRect(0, 0, w / 2f, h, paint);
        return b;
    }

    private static File files(String path) {
        // Resolves paths against the app's files folder, where the editor reads suits and stickers
        // under psuit.
        return new File(RuntimeEnvironment.getApplication().getFilesDir(), path);
    }

    private void start() {
        // setup runs create, start, resume and visible, so views have their sizes before idle runs
        // the posted work.
        controller = Robolectric.buildActivity(Best_Photo_HomeActivity.class).setup();
        home = controller.get();
        idle();
    }

    private void capture(Bitmap frame) throws Exception {
        System.setProperty("camera.frame", png(frame, new File(home.getCacheDir(), "frame.png")).getPath());
        home.findViewById(R.id.capture).performClick();
        // Bounded to 100 rounds of 300 ms looper time plus a 20 ms real sleep, which gives any
        // worker thread time to finish. The final idle runs whatever the last round posted.
        for (int i = 0; i < 100 && !home.imageReady; i++) {
            idle();
            Thread.sleep(20);
        }
        idle();
        assertTrue("capture placed", home.imageReady);
    }

    /** What the screen shows now, as a frame drawn by the window. */
    private Bitmap screen() {
        View root = home.getWindow().getDecorView();
        // The bitmap is the decor view's size, so its pixel coordinates equal window coordinates.
        Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        return b;
    }

    /** A pixel of the screen at a point of view v. */
    private int shown(View v, int x, int y) {
        int[] at = new int[2];
        // v's offset in the window is added to the local point. For example, a view at (0, 100)
        // and point (14, 40) read screen pixel (14, 140), including anything drawn over v.
        v.getLocationInWindow(at);
        return screen().getPixel(at[0] + x, at[1] + y);
    }

    /** A finger at (x, y) of view v, dispatched to the window as a real touch is, then a frame. */
    private void touch(View v, int action, float x, float y) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        long t = SystemClock.uptimeMillis();
        // Sending the event to the decor view goes through normal hit testing, so a view lying
        // over v can take the touch first. Down time and event time are equal, and metaState is 0.
        home.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t, action, at[0] + x, at[1] + y, 0));
        // The returned bitmap is discarded; only the draw pass between events is wanted.
        screen();
    }

    private void drag(View v, float x0, float y0, float x1, float y1) {
        touch(v, MotionEvent.ACTION_DOWN, x0, y0);
        // Equal start and end points send no MOVE, so the drag becomes a tap; the tests use this
        // to hit delete and edit controls.
        if (x1 != x0 || y1 != y0) touch(v, MotionEvent.ACTION_MOVE, x1, y1);
        touch(v, MotionEvent.ACTION_UP, x1, y1);
        idle();
    }

    private void stroke(View v, float x0, float x1, float y) {
        touch(v, MotionEvent.ACTION_DOWN, x0, y);
        // Moves every 20 px while x <= x1. For example, x0 = 100 and x1 = 220 give moves at 100,
        // 120, ..., 220, then UP at x1.
        for (float x = x0; x <= x1; x += 20) touch(v, MotionEvent.ACTION_MOVE, x, y);
        touch(v, MotionEvent.ACTION_UP, x1, y);
        idle();
    }

    private void click(int id) {
        home.findViewById(id).performClick();
        idle();
    }

    /** Answers the screen the editor opened for a result with data. */
    private void answer(Intent data) {
        // Takes the next recorded start-for-result from the shadow's queue and delivers RESULT_OK
        // with data to it, so each answer uses up one request.
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent, Activity.RESULT_OK, data);
        idle();
    }

    private static Intent text(String text, int bgColor) {
        // Describes white text with tAlpha 100, no shadow, background drawable "0" and a solid
        // bgColor at alpha 255, so a background point away from the letters shows bgColor.
        return new Intent().putExtra("text", text).putExtra("fontName", "").putExtra("tColor", Color.WHITE)
                .putExtra("tAlpha", 100).putExtra("shadowColor", 0).putExtra("shadowProg", 0)
                .putExtra("bgDrawable", "0").putExtra("bgColor", bgColor).putExtra("bgAlpha", 255);
    }

    @Test
    public void frontCaptureIsMirroredAndHelpShowsOnce() throws Exception {
        start();
        capture(halves(40, 30, Color.RED, Color.BLUE));
        Bitmap photo = Best_Photo_HomeActivity.drawingView.getbitmap();
        int w = photo.getWidth(), h = photo.getHeight();
        // The captured frame is scaled to the drawing view's size, whatever the frame's own 40x30.
        assertEquals(home.viewWidth + "x" + home.viewHeight, w + "x" + h);
        // The frame is red on the left and blue on the right, so a mirrored picture shows blue in
        // its left quarter.
        assertEquals("front lens: mirrored", Color.BLUE, photo.getPixel(w / 4, h / 2));
        assertEquals(Color.RED, photo.getPixel(3 * w / 4, h / 2));
        // The help dialog is the latest one right after the first capture.
        Dialog help = ShadowDialog.getLatestDialog();
        help.findViewById(R.id.iv_close).performClick();
        assertFalse(help.isShowing());

        // Capture again, after the reset question, on the back lens: as shot, and no second help.
        click(R.id.capture);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        click(R.id.toggleButton1);
        // The lens switch gets a full second of looper time before the next capture.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        capture(halves(40, 30, Color.RED, Color.BLUE));
        assertEquals("back lens: as shot", Color.RED, Best_Photo_HomeActivity.drawingView.getbitmap().getPixel(w / 4, h / 2));
        // Counts shown dialogs that contain iv_close, which marks the help dialog; there is
        // exactly one over both captures.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.iv_close) != null).count());
    }

    @Test
    public void aFailedCaptureClosesItsProgressAndSaysSo() throws Exception {
        start();
        // Without a frame path the capture has nothing to read, which is what makes it fail.
        System.clearProperty("camera.frame");
        click(R.id.capture);
        Dialog progress = ShadowDialog.getLatestDialog();
        // The same bounded wait as capture, here for the progress dialog to close.
        for (int i = 0; i < 100 && progress.isShowing(); i++) {
            idle();
            Thread.sleep(20);
        }
        assertFalse(progress.isShowing());
        assertEquals("Capturing failed", ShadowToast.getTextOfLatestToast());
    }

    /** A gallery provider exposing _data, as the media store does. */
    public static class Images extends ContentProvider {
        /**
         * Set by the test before the provider is registered; query and openFile serve this one
         * file whatever the uri.
         */
        static File file;

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            // Every query returns one row holding the path under _data, whatever its projection,
            // selection or order.
            MatrixCursor c = new MatrixCursor(new String[]{"_data"});
            c.addRow(new Object[]{file.getPath()});
            return c;
        }
        @Override public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        }
        @Override public String getType(Uri uri) { return "image/jpeg"; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void galleryPickIsTurnedByExifAndCropped() throws Exception {
        // A 40x20 picture, red on the left and blue on the right, saved as JPEG so it can carry an
        // EXIF orientation.
        Images.file = png(halves(40, 20, Color.RED, Color.BLUE), files("pick.jpg"));
        ExifInterface exif = new ExifInterface(Images.file.getPath());
        // EXIF orientation 6 is the standard value for a picture that must be turned 90 degrees
        // clockwise to display.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, "6");
        exif.saveAttributes();
        // The authority matches the content URI handed back below as the gallery's answer.
        Robolectric.setupContentProvider(Images.class, "editortest.images");
        start();
        click(R.id.gallary);
        answer(new Intent().setData(Uri.parse("content://editortest.images/1")));
        ShadowActivity.IntentForResult crop = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(Best_Photo_CropPictureActivity.class.getName(), crop.intent.getComponent().getClassName());
        assertEquals(503, crop.requestCode);
        // The picture reaches the crop screen through the static BitmapHolder.bitmap, not through
        // the intent.
        Bitmap b = BitmapHolder.bitmap;
        // A 40x20 picture turned a quarter turn becomes 20x40.
        assertEquals("20x40", b.getWidth() + "x" + b.getHeight());
        // After a clockwise quarter turn, the left red half lies on top: (10, 5) is in the top
        // half and (10, 35) in the bottom. The channel thresholds of 200 allow for JPEG shifting
        // exact colours.
        assertTrue("turned 90 clockwise: the left half is on top", Color.red(b.getPixel(10, 5)) > 200 && Color.blue(b.getPixel(10, 35)) > 200);
    }

    @Test
    public void pickedSuitShowsOnResume() throws Exception {
        png(halves(8, 8, Color.RED, Color.RED), files("psuit/patiala_suit/a.png"));
        png(halves(8, 8, Color.GREEN, Color.GREEN), files("psuit/patiala_suit/b.png"));
        start();
        click(R.id.frame);
        // The selection screen is built from the intent the editor started, as the system would
        // build it.
        Activity select = Robolectric.buildActivity(Best_Photo_SelectAssetActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        GridView grid = select.findViewById(R.id.gridView1);
        // Twenty rounds of idle and real sleep give the image loads running on other threads time
        // to reach the grid.
        for (int i = 0; i < 20; i++) {
            idle();
            Thread.sleep(20);
        }
        assertNotNull("Glide shows the suit", ((ImageView) grid.getChildAt(1)).getDrawable());
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        assertTrue(select.isFinishing());
        // The editor applies the picked suit when it resumes, so the test pauses and resumes it.
        controller.pause().resume();
        ImageView zoom = home.findViewById(R.id.rl);
        assertEquals(Color.GREEN, ((BitmapDrawable) zoom.getDrawable()).getBitmap().getPixel(0, 0));
    }

    @Test
    public void eraseUndoRedoResetRepairZoomAndFlip() throws Exception {
        start();
        // Both halves share one opaque colour, so any unerased pixel of the photo equals it.
        int photo = 0xFF3366CC;
        capture(halves(40, 30, photo, photo));
        Best_Photo_HomeActivity.DrawingView dv = Best_Photo_HomeActivity.drawingView;
        // The stroke works 140 px above the finger; y + 140 stays above the brush bars.
        int y = dv.getHeight() / 2 - 40, x = dv.getWidth() / 2;
        click(R.id.erasephoto);
        // Worked example: the stroke is made at y + 140, so it erases row y of the bitmap, while
        // row y + 60 stays untouched.
        stroke(dv, x - 60, x + 60, y + 140);
        assertEquals("erased", 0, Color.alpha(dv.getbitmap().getPixel(x, y)));
        // The erased pixel is transparent in the bitmap but drawn white on screen.
        assertEquals("erased shows the white background", Color.WHITE, shown(dv, x, y));
        assertEquals(photo, dv.getbitmap().getPixel(x, y + 60));
        click(R.id.undo);
        assertEquals(photo, dv.getbitmap().getPixel(x, y));
        click(R.id.redo);
        assertEquals(0, Color.alpha(dv.getbitmap().getPixel(x, y)));
        // Reset restores the captured photo even after a redo.
        click(R.id.iv_reset);
        assertEquals(photo, dv.getbitmap().getPixel(x, y));
        assertEquals("Reset Successfully", ShadowToast.getTextOfLatestToast());
        stroke(dv, x - 60, x + 60, y + 140);
        click(R.id.iv_repair);
        // Repair over the same line brings back the photo's colour where it was erased just
        // before.
        stroke(dv, x - 60, x + 60, y + 140);
        assertEquals("repaired", photo, dv.getbitmap().getPixel(x, y));

        // Zoom mode pans the picture; strokes made after it land where the picture now is.
        click(R.id.imgZoom);
        // In zoom mode a drag of (30, 20) becomes a translation of exactly (30, 20) in
        // imageMatrix.
        drag(dv, x, y, x + 30, y + 20);
        float[] m = new float[9];
        dv.imageMatrix.getValues(m);
        assertEquals(30f, m[Matrix.MTRANS_X], 0.01f);
        assertEquals(20f, m[Matrix.MTRANS_Y], 0.01f);
        click(R.id.erasephoto);
        stroke(dv, x - 60, x + 60, y + 140);
        // Worked example: with the picture moved by (30, 20), a stroke over screen row y hits
        // bitmap pixel (x - 30, y - 20).
        assertEquals(0, Color.alpha(dv.getbitmap().getPixel(x - 30, y - 20)));

        click(R.id.flip_btn);
        // Flip mirrors the drawing view itself, through scaleX -1.
        assertEquals(-1f, dv.getScaleX(), 0f);
    }

    @Test
    public void textIsAddedEditedInPlaceMovedAndDeleted() throws Exception {
        start();
        // Text stickers are children of this layer, kept in the order they were added.
        FrameLayout layer = home.findViewById(R.id.textstickerfrm);
        click(R.id.addtext);
        answer(text("Hi", Color.RED));
        TextStickerView hi = (TextStickerView) layer.getChildAt(0);
        click(R.id.addtext);
        answer(text("Yo", Color.GREEN));
        TextStickerView yo = (TextStickerView) layer.getChildAt(1);
        // A point of the background left of the text, below the delete control.
        int bx = 14, by = 40;
        // "Yo" was added later and lies over "Hi", so its green background shows at that point.
        assertEquals(Color.GREEN, shown(yo, bx, by));

        // Drag "Yo" off "Hi", then edit "Hi" from its edit control (top right).
        drag(yo, 50, 50, 200, 70);
        // A drag of 150 px in x moves "Yo" from x 0 to 150.
        assertEquals(150f, yo.getX(), 0.01f);
        // With "Yo" moved away, the red background of "Hi" shows at the same point.
        assertEquals(Color.RED, shown(hi, bx, by));
        // A tap 5 px inside the top-right corner of "Hi" lands on its edit control, which starts
        // the text screen with the current text.
        drag(hi, hi.getWidth() - 5, 5, hi.getWidth() - 5, 5);
        ShadowActivity.IntentForResult edit = shadowOf(home).getNextStartedActivityForResult();
        assertEquals("Hi", edit.intent.getStringExtra("text"));
        // The answer keeps the request's extras and changes the text and background; oldtext names
        // the text being replaced.
        Intent edited = new Intent().putExtras(edit.intent.getExtras()).putExtra("text", "Bye")
                .putExtra("bgDrawable", "textbg3").putExtra("bgColor", 0).putExtra("oldtext", "Hi");
        shadowOf(home).receiveResult(edit.intent, Activity.RESULT_OK, edited);
        idle();
        assertEquals(2, layer.getChildCount());
        // The edited sticker stays the same view but moves to the end of the layer, on top of
        // "Yo".
        assertSame(hi, layer.getChildAt(1));
        assertEquals("Bye", hi.getText());
        assertEquals("Yo", yo.getText());
        Bitmap tile = BitmapFactory.decodeResource(home.getResources(), R.drawable.textbg3);
        // With bgDrawable "textbg3" the background is the tiled drawable, so the point shows the
        // tile's top-left pixel.
        assertEquals("tiled background", tile.getPixel(0, 0), shown(hi, bx, by));

        // A tap at (5, 5), the top-left corner, hits the delete control of "Yo", leaving only
        // "Hi".
        drag(yo, 5, 5, 5, 5);
        assertEquals(1, layer.getChildCount());
        assertSame(hi, layer.getChildAt(0));
    }

    @Test
    public void stickerIsAddedMovedAndDeleted() throws Exception {
        // One 20x20 green sticker where the sticker grid reads its pictures.
        png(halves(20, 20, Color.GREEN, Color.GREEN), files("psuit/stickers/s.png"));
        start();
        click(R.id.addemoji);
        ShadowActivity.IntentForResult asked = shadowOf(home).getNextStartedActivityForResult();
        // The grid screen is built from the editor's request, and picking item 0 sets RESULT_OK on
        // it.
        Activity grid = Robolectric.buildActivity(Best_Photo_StickerGridActivity.class, asked.intent).setup().get();
        idle();
        GridView g = grid.findViewById(R.id.sticker_gridView);
        g.performItemClick(g.getChildAt(0), 0, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(grid).getResultCode());
        shadowOf(home).receiveResult(asked.intent, Activity.RESULT_OK, null);
        idle();
        StickerView sv = home.findViewById(R.id.sticker_view);
        int cx = sv.getWidth() / 2, cy = sv.getHeight() / 2;
        // The added sticker is placed at the centre of the sticker view.
        assertEquals("centred", Color.GREEN, shown(sv, cx, cy));

        // An event sent straight to the view at (5, 5), away from the sticker, returns false, so
        // views below can still receive it.
        assertFalse("off the sticker a touch passes on", sv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0)));
        // After a drag of 40 px to the right, green shows at the new centre and no longer a little
        // left of the old one.
        drag(sv, cx, cy, cx + 40, cy);
        assertEquals("moved", Color.GREEN, shown(sv, cx + 40, cy));
        assertTrue(Color.GREEN != shown(sv, cx - 5, cy));

        // The delete icon sits on the sticker's top-left corner.
        drag(sv, cx + 30, cy - 10, cx + 30, cy - 10);
        // After the tap on the delete icon, the sticker no longer shows where it was.
        assertTrue(Color.GREEN != shown(sv, cx + 40, cy));
    }

    @Test
    public void saveWritesTheComposedScreen() throws Exception {
        // The suit is green on the left and transparent on the right, so the photo shows through
        // its right half. Setting selectedName directly makes the editor use it without a pick.
        png(halves(32, 32, Color.GREEN, Color.TRANSPARENT), files("psuit/patiala_suit/suit.png"));
        Best_Photo_SelectAssetActivity.selectedName = "suit.png";
        start();
        click(R.id.save);
        // Before any capture, both save and crop refuse with a toast.
        assertEquals("Capture or add image to save it", ShadowToast.getTextOfLatestToast());
        click(R.id.crop);
        assertEquals("Capture Image First", ShadowToast.getTextOfLatestToast());

        capture(halves(40, 30, Color.BLUE, Color.BLUE));
        click(R.id.addtext);
        answer(text("Hi", Color.RED));
        // Adds an external media folder so getExternalMediaDirs()[0] exists for the save.
        ShadowEnvironment.addExternalDir("media");
        // Clears earlier starts so the check after the failed save sees only what that save
        // started.
        shadowOf(home).clearNextStartedActivities();
        // A file where the folder belongs: the picture can't be written.
        File folder = new File(home.getExternalMediaDirs()[0], home.getString(R.string.folder_name));
        // createNewFile returns true only if nothing existed there, so the folder cannot already
        // be present.
        assertTrue(folder.createNewFile());
        click(R.id.save);
        // A bounded wait for the failure toast, since the save finishes off the main thread.
        for (int i = 0; i < 100 && !"Saving failed".equals(ShadowToast.getTextOfLatestToast()); i++) {
            idle();
            Thread.sleep(20);
        }
        assertEquals("Saving failed", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());
        // A failed save starts nothing and leaves the editor open.
        assertFalse(home.isFinishing());
        // With the blocking file gone, the next save can create the folder.
        folder.delete();
        click(R.id.save);
        Intent share = null;
        for (int i = 0; i < 100 && share == null; i++) {
            idle();
            Thread.sleep(20);
            share = shadowOf(home).getNextStartedActivity();
        }
        assertEquals(Best_Photo_ShareDeleteActivity.class.getName(), share.getComponent().getClassName());
        // The share screen receives the saved file's location in the "path" extra.
        Bitmap saved = BitmapFactory.decodeFile(share.getStringExtra("path"));
        int w = saved.getWidth(), h = saved.getHeight();
        assertEquals(home.viewWidth, w);
        // The left quarter shows the green suit; the right quarter shows the blue photo through
        // the suit's transparent half.
        assertEquals("suit", Color.GREEN, saved.getPixel(w / 4, h / 2));
        assertEquals("photo", Color.BLUE, saved.getPixel(3 * w / 4, h / 2));
        // (14, 40) falls on the red background of the "Hi" text, so the text layer is part of the
        // saved picture.
        assertEquals("text", Color.RED, saved.getPixel(14, 40));
        // A successful save finishes the editor.
        assertTrue(home.isFinishing());
    }
}
