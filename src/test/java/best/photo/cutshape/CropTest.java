/*
 * Robolectric tests that drive the crop screen as a user would, with native graphics so bitmaps
 * hold real pixels. They hand the picture over in BitmapHolder.bitmap, build the activity, open
 * the crop panel, pick a mode, draw with synthetic MotionEvents and press done. Results are read
 * back from BitmapHolder.bitmap, the request code of the started activity, the bitmap shown in
 * cp_img, toasts and dialogs. Helpers advance the main looper in 400 ms steps so delayed posts
 * run. The auto-crop test also starts the local foreground server and points the bgremove.url
 * property at it.
 */
package best.photo.cutshape;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import best.edtphoto.patiyala_photo_suit.Best_Photo_ErasePhotoActivity;
import best.edtphoto.patiyala_photo_suit.Best_Photo_HomeActivity;
import best.edtphoto.patiyala_photo_suit.R;
import bgserver.ForegroundServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropTest {
    /**
     * Child indexes of the three mode buttons inside the cropout panel, so the panel's children
     * must stay in this order.
     */
    private static final int AUTO = 0, FACE = 1, OWN = 2;

    private static void idle() {
        // Runs every main-looper task due within the next 400 ms of fake time, which is enough to
        // pass the screen's delayed work.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    /** Idles the main looper while worker threads finish, until done says so. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls at most 200 times with 50 ms of real sleep each, about 10 s in all. The sleep lets
        // worker threads progress, while idle() runs what they posted back to the main thread.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** Opens the crop screen on bitmap as the editor does, past the delayed centerImage. */
    private static Best_Photo_CropPictureActivity open(Bitmap bitmap) {
        // The picture is handed over through this shared static field, so it must be set before
        // the activity is built.
        BitmapHolder.bitmap = bitmap;
        Best_Photo_CropPictureActivity a = Robolectric.buildActivity(Best_Photo_CropPictureActivity.class).setup().get();
        idle();
        return a;
    }

    /** The crop button, then one of the three mode buttons of the cropout panel. */
    private static void chooseMode(Activity a, int mode) {
        // The mode buttons only exist in the panel that this button reveals, so it is clicked
        // first.
        a.findViewById(R.id.cropimage).performClick();
        ((ViewGroup) a.findViewById(R.id.cropout)).getChildAt(mode).performClick();
        idle();
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    private static void touch(View v, int action, float... xy) {
        long t = SystemClock.uptimeMillis();
        // Pointers come from xy as x, y pairs, with ids 0, 1 and so on; for example (100, 100,
        // 200, 100) gives two pointers, and an odd trailing value is dropped by the integer
        // division.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // After the coords come metaState 0, buttonState 0, x and y precision 1, deviceId 0,
        // edgeFlags 0, source 0 and flags 0.
        MotionEvent e = MotionEvent.obtain(t, t, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        v.dispatchTouchEvent(e);
        // Dispatch has returned by now, so the event goes back to MotionEvent's pool.
        e.recycle();
    }

    private static Bitmap solid(int w, int h, int color) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        return b;
    }

    /** Paints a rectangle of b in color. */
    private static Bitmap withRect(Bitmap b, int left, int top, int right, int bottom, int color) {
        Paint p = new Paint();
        p.setColor(color);
        // Draws in place on b and returns that same bitmap, so calls can nest as in
        // redSquareOnWhite.
        new Canvas(b).drawRect(left, top, right, bottom, p);
        return b;
    }

    /** A white landscape picture (shown at its own size) with a red square at (100, 60). */
    private static Bitmap redSquareOnWhite(int side) {
        // For side 100 the square covers x 100 to 199 and y 60 to 159; for side 40 it covers x 100
        // to 139 and y 60 to 99.
        return withRect(solid(300, 200, Color.WHITE), 100, 60, 100 + side, 60 + side, Color.RED);
    }

    /** The host's network infos have no type names; give them those a device reports. */
    private static void nameNetworks() {
        ShadowConnectivityManager cm = shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class));
        String[] names = {"MOBILE", "WIFI"};
        // TYPE_MOBILE is 0 and TYPE_WIFI is 1, so the loop variable also indexes names.
        for (int type = ConnectivityManager.TYPE_MOBILE; type <= ConnectivityManager.TYPE_WIFI; type++) {
            NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
            // NetworkInfo offers no public setter for its type name, so the private field is
            // written by reflection.
            ReflectionHelpers.setField(info, "mTypeName", names[type]);
            cm.setNetworkInfo(type, info);
        }
    }

    private static Bitmap shown(Activity a) {
        // The cast throws if cp_img holds anything other than a BitmapDrawable.
        return ((BitmapDrawable) ((ImageView) a.findViewById(R.id.cp_img)).getDrawable()).getBitmap();
    }

    @Test
    public void ownCropCutsTheDrawnPathAndReturnsThroughTheEraseScreen() {
        Best_Photo_CropPictureActivity a = open(solid(200, 400, Color.RED));
        chooseMode(a, OWN);
        ViewGroup main = a.findViewById(R.id.main);
        // The crop view is expected to be the last child added to main, which the instanceof check
        // confirms.
        View cropView = main.getChildAt(main.getChildCount() - 1);
        assertTrue(cropView instanceof CropView);

        // A short stroke is too narrow to crop.
        touch(cropView, MotionEvent.ACTION_DOWN, 50, 50);
        touch(cropView, MotionEvent.ACTION_MOVE, 52, 90);
        touch(cropView, MotionEvent.ACTION_UP, 52, 90);
        click(a, R.id.done);
        assertEquals("Draw on image to crop", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());

        // A new triangle replaces it; the magnifier shows while the finger moves.
        touch(cropView, MotionEvent.ACTION_DOWN, 20, 20);
        touch(cropView, MotionEvent.ACTION_MOVE, 100, 20);
        assertEquals(View.VISIBLE, a.findViewById(R.id.zoom).getVisibility());
        // The stroke traces a triangle with corners (20, 20), (100, 20) and (20, 100), closed by
        // the hypotenuse x + y = 120.
        touch(cropView, MotionEvent.ACTION_MOVE, 20, 100);
        touch(cropView, MotionEvent.ACTION_UP, 20, 100);
        assertEquals(View.GONE, a.findViewById(R.id.zoom).getVisibility());
        click(a, R.id.done);

        // 101 is the request code for the erase screen, and the other modes check the same code.
        ShadowActivity.IntentForResult erase = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Best_Photo_ErasePhotoActivity.class.getName(), erase.intent.getComponent().getClassName());
        assertEquals(101, erase.requestCode);
        Bitmap cut = BitmapHolder.bitmap;
        // The cut is the triangle's bounding box, 100 - 20 = 80 pixels each way and offset by (20,
        // 20). Cut pixel (10, 10) is picture (30, 30), inside x + y < 120, while (70, 70) is
        // picture (90, 90), beyond it.
        assertEquals(80, cut.getWidth());
        assertEquals(80, cut.getHeight());
        assertEquals(Color.RED, cut.getPixel(10, 10));  // inside the triangle
        assertEquals(0, Color.alpha(cut.getPixel(70, 70)));  // outside it
        // -1 is the int for opaque white, so the shared static mask paint must end in that colour.
        assertEquals(-1, CropView.maskPaint.getColor());

        // The erase screen's OK finishes the crop screen with OK for the editor.
        shadowOf(a).receiveResult(erase.intent, Activity.RESULT_OK, null);
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }

    @Test
    public void eraseScreenClearsUnderTheFingerAndHandsBackTheResult() {
        BitmapHolder.bitmap = solid(100, 100, Color.BLUE);
        Best_Photo_ErasePhotoActivity e = Robolectric.buildActivity(Best_Photo_ErasePhotoActivity.class).setup().get();
        idle();
        View image = e.findViewById(R.id.erase_img);
        // The stroke crosses the whole view at mid-height, so for this 100-pixel square picture it
        // clears the middle row from edge to edge.
        float y = image.getHeight() / 2f;
        touch(image, MotionEvent.ACTION_DOWN, 0, y);
        touch(image, MotionEvent.ACTION_MOVE, image.getWidth(), y);
        touch(image, MotionEvent.ACTION_UP, image.getWidth(), y);
        click(e, R.id.done);

        assertTrue(e.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(e).getResultCode());
        Bitmap erased = Best_Photo_ErasePhotoActivity.erasedBitmap;
        assertEquals(0, Color.alpha(erased.getPixel(50, 50)));
        assertEquals(0, Color.alpha(erased.getPixel(5, 50)));
        assertEquals(Color.BLUE, erased.getPixel(50, 5));
        // The input in BitmapHolder must stay blue, so the erased result is expected only in
        // erasedBitmap.
        assertEquals(Color.BLUE, BitmapHolder.bitmap.getPixel(50, 50));

        // The editor's 503 handling puts the erased cut-out, centred, in its drawing view.
        Best_Photo_HomeActivity home = Robolectric.buildActivity(Best_Photo_HomeActivity.class).setup().get();
        // Called by reflection, as after the erase screen returns, with request code 503 and no
        // data intent.
        ReflectionHelpers.callInstanceMethod(home, "onActivityResult", from(int.class, 503),
                from(int.class, Activity.RESULT_OK), from(Intent.class, null));
        idle();
        Bitmap drawn = Best_Photo_HomeActivity.drawingView.getbitmap();
        // The 100-pixel cut-out must be centred: top = (height - 100) / 2, so top + 50 is its
        // erased middle row and top + 5 an untouched blue row.
        int cx = drawn.getWidth() / 2, top = (drawn.getHeight() - 100) / 2;
        assertEquals(0, Color.alpha(drawn.getPixel(cx, top + 50)));
        assertEquals(Color.BLUE, drawn.getPixel(cx, top + 5));

        Best_Photo_ErasePhotoActivity back = Robolectric.buildActivity(Best_Photo_ErasePhotoActivity.class).setup().get();
        back.onBackPressed();
        // A fresh erase screen left with back must report a cancelled result.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(back).getResultCode());
    }

    @Test
    public void faceCropCutsTheOvalUnderTheTemplate() throws InterruptedException {
        // Landscape pictures are shown at their own size, so this one covers the template.
        Best_Photo_CropPictureActivity a = open(solid(800, 700, Color.RED));
        chooseMode(a, FACE);
        assertEquals(View.VISIBLE, a.findViewById(R.id.cp_face_template).getVisibility());
        // Cleared so that waitFor can tell when the face crop, finished by a worker thread, has
        // published its result.
        BitmapHolder.bitmap = null;
        click(a, R.id.done);
        waitFor(() -> BitmapHolder.bitmap != null);

        Bitmap face = BitmapHolder.bitmap;
        // The result must take the face_oval drawable's size; its centre keeps the picture's red,
        // and points 3 pixels in from two corners lie outside the oval and are transparent.
        Bitmap oval = ((BitmapDrawable) a.getResources().getDrawable(R.drawable.face_oval)).getBitmap();
        assertEquals(oval.getWidth(), face.getWidth());
        assertEquals(oval.getHeight(), face.getHeight());
        assertEquals(Color.RED, face.getPixel(face.getWidth() / 2, face.getHeight() / 2));
        assertEquals(0, Color.alpha(face.getPixel(3, 3)));
        assertEquals(0, Color.alpha(face.getPixel(face.getWidth() - 3, face.getHeight() - 3)));
        assertEquals(101, shadowOf(a).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void autoCropTakesTheSegmentationElseTheServerForeground() throws Exception {
        // The server is started only when no URL was given; binding port 0 lets the system choose
        // a free port, which is released before the server binds it.
        if (System.getProperty("bgremove.url") == null) {
            int port;
            try (ServerSocket s = new ServerSocket(0)) {
                port = s.getLocalPort();
            }
            // main starts the server and returns, and the server keeps answering in the background
            // while the test runs.
            ForegroundServer.main(new String[]{String.valueOf(port)});
            System.setProperty("bgremove.url", "http://127.0.0.1:" + port + "/");
        }
        // Done before any screen opens, so every later network lookup sees named, connected mobile
        // and Wi-Fi networks.
        nameNetworks();
        // The on-device segmentation finds the 100px square.
        Best_Photo_CropPictureActivity a = open(redSquareOnWhite(100));
        chooseMode(a, AUTO);
        // (150, 100) is inside the 100-pixel square at (100, 60), and (5, 5) is white border that
        // must now be transparent.
        assertEquals(Color.RED, shown(a).getPixel(150, 100));
        assertEquals(0, Color.alpha(shown(a).getPixel(5, 5)));
        click(a, R.id.done);
        assertEquals(101, shadowOf(a).getNextStartedActivityForResult().requestCode);
        // The handed-on cut must start at the square's corner and be 100 pixels wide, allowing one
        // pixel for rounding.
        assertEquals(Color.RED, BitmapHolder.bitmap.getPixel(0, 0));
        assertTrue(Math.abs(BitmapHolder.bitmap.getWidth() - 100) <= 1);

        // A 40px square is too small to trust, so the picture goes to the server.
        Best_Photo_CropPictureActivity b = open(redSquareOnWhite(40));
        chooseMode(b, AUTO);
        // The server path shows a progress dialog, and its dismissal marks that the reply was
        // handled.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // (120, 80) lies in the 40-pixel square spanning x 100 to 139 and y 60 to 99.
        assertEquals(Color.RED, shown(b).getPixel(120, 80));
        assertEquals(0, Color.alpha(shown(b).getPixel(5, 5)));
        click(b, R.id.done);
        assertEquals(101, shadowOf(b).getNextStartedActivityForResult().requestCode);
        // The server returns the whole picture with the white made transparent, and the cut must
        // then be trimmed to the square's 40 pixels, within one.
        assertTrue(Math.abs(BitmapHolder.bitmap.getWidth() - 40) <= 1);

        // No answer from the server: the picture is left to the user's own drawing.
        String url = System.getProperty("bgremove.url");
        // Closing the socket frees the port it got, so nothing listens at this URL and the upload
        // fails.
        try (ServerSocket s = new ServerSocket(0)) {
            System.setProperty("bgremove.url", "http://127.0.0.1:" + s.getLocalPort() + "/");
        }
        Best_Photo_CropPictureActivity c = open(redSquareOnWhite(40));
        chooseMode(c, AUTO);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // The working server URL is put back once the failed upload has been handled.
        System.setProperty("bgremove.url", url);
        assertEquals("Failed to auto crop image, Try manual", ShadowToast.getTextOfLatestToast());
        ViewGroup main = c.findViewById(R.id.main);
        // After the failure the screen must switch to drawing by hand: a CropView is last in main
        // and done is shown.
        assertTrue(main.getChildAt(main.getChildCount() - 1) instanceof CropView);
        assertEquals(View.VISIBLE, c.findViewById(R.id.done).getVisibility());
    }

    @Test
    public void flipGesturesAndBackStepByStep() {
        // The left half is red and x 150 to 299 is blue, so one flip puts blue at x 0 and a second
        // flip restores red.
        Best_Photo_CropPictureActivity a = open(withRect(solid(300, 200, Color.RED), 150, 0, 300, 200, Color.BLUE));
        click(a, R.id.flipimg);
        assertEquals(Color.BLUE, shown(a).getPixel(0, 100));
        click(a, R.id.flipimg);
        assertEquals(Color.RED, shown(a).getPixel(0, 100));

        // One finger moves the image, two fingers turn it.
        ImageView image = a.findViewById(R.id.cp_img);
        touch(image, MotionEvent.ACTION_DOWN, 50, 50);
        touch(image, MotionEvent.ACTION_MOVE, 80, 70);
        touch(image, MotionEvent.ACTION_UP, 80, 70);
        float[] m = new float[9];
        image.getImageMatrix().getValues(m);
        // A one-finger drag from (50, 50) to (80, 70) must translate the image by (30, 20), within
        // half a pixel.
        assertEquals(30, m[Matrix.MTRANS_X], 0.5f);
        assertEquals(20, m[Matrix.MTRANS_Y], 0.5f);
        touch(image, MotionEvent.ACTION_DOWN, 100, 100);
        // The second finger's down action carries pointer index 1 in the bits above
        // ACTION_POINTER_INDEX_SHIFT.
        touch(image, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 200, 100);
        touch(image, MotionEvent.ACTION_MOVE, 100, 100, 200, 100);
        touch(image, MotionEvent.ACTION_MOVE, 100, 100, 100, 200);
        image.getImageMatrix().getValues(m);
        // The second finger swings from (200, 100) to (100, 200) around the first at (100, 100),
        // turning the line between them from 0 to 90 degrees, so the rotation atan2(skewY, scaleX)
        // must be 90 within 1.
        assertEquals(90, Math.toDegrees(Math.atan2(m[Matrix.MSKEW_Y], m[Matrix.MSCALE_X])), 1);

        // Back: panel -> crop button; crop mode -> crop button; crop button -> closed, cancelled.
        a.findViewById(R.id.cropimage).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.cropout).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.cropimage).getVisibility());
        a.onBackPressed();
        assertEquals(View.GONE, a.findViewById(R.id.cropout).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.cropimage).getVisibility());
        chooseMode(a, OWN);
        ViewGroup main = a.findViewById(R.id.main);
        a.onBackPressed();
        // Back must remove the drawing view and hide done, with the screen left open.
        assertFalse(main.getChildAt(main.getChildCount() - 1) instanceof CropView);
        assertEquals(View.GONE, a.findViewById(R.id.done).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.cropimage).getVisibility());
        assertFalse(a.isFinishing());
        a.onBackPressed();
        // Back with only the crop button showing closes the screen with a cancelled result.
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
    }
}
