/*
 * Tests Best_Photo_AppFirstActivity through its buttons, idling the main looper after each click
 * and taking the next started intent as the result. Permissions are either granted through the
 * application's shadow or refused by answering the permission request intent as the system screen
 * would. AsyncTask background work runs at once on the calling thread, so unpacking the bundled
 * suits finishes within the click.
 */
package best.edtphoto.patiyala_photo_suit;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The first screen: Start, My creation, the "more" popup and back. */
@RunWith(RobolectricTestRunner.class)
public class FirstScreenTest {
    /**
     * Granted together in the tests that expect Start and My creation to go on.
     */
    static final String[] PERMISSIONS = {Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES};
    Application app;
    Best_Photo_AppFirstActivity activity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // doInBackground runs at once; onPostExecute waits for the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        activity = Robolectric.buildActivity(Best_Photo_AppFirstActivity.class).setup().get();
    }

    private Intent click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Returns null when the click started no activity.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void startWithPermissionsUnpacksTheSuitsAndOpensTheEditor() {
        shadowOf(app).grantPermissions(PERMISSIONS);
        Intent next = click(R.id.iv_start);
        assertEquals(Best_Photo_HomeActivity.class.getName(), next.getComponent().getClassName());
        File suits = new File(app.getFilesDir(), "psuit/patiala_suit");
        // The bundled suits unpack into psuit/patiala_suit, and a01.webp decodes 300 px wide.
        assertEquals(300, BitmapFactory.decodeFile(new File(suits, "a01.webp").getPath()).getWidth());
        assertTrue(suits.list().length >= 3);
        assertTrue(new File(app.getFilesDir(), "psuit/stickers").list().length >= 3);
    }

    @Test
    public void startShowsFileNotFoundWhenTheBundleCannotBeUnpacked() {
        shadowOf(app).grantPermissions(PERMISSIONS);
        // The copy of the asset cannot be written: a folder holds its name.
        assertTrue(new File(app.getFilesDir(), "psuit.zip").mkdirs());
        // When the unpack fails, nothing is started and no psuit folder is left behind.
        assertNull(click(R.id.iv_start));
        assertEquals("File Not Found", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(app.getFilesDir(), "psuit").exists());
    }

    /** Start, then the system's permission screen answers "denied" to everything asked. */
    private void refuseStart(boolean rationale) {
        // Without granted permissions, Start fires the system permission request, whose intent
        // lists the asked names under REQUEST_PERMISSIONS_NAMES.
        Intent request = click(R.id.iv_start);
        String[] asked = request.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        for (String permission : asked) {
            // On Android, a false rationale flag after a denial means the user chose not to be
            // asked again; true means the app may still ask.
            shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(permission, rationale);
        }
        int[] denied = new int[asked.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        // Answers with the same names and PERMISSION_DENIED for each, as the permission screen
        // reports them.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", denied));
    }

    @Test
    public void permissionRefusedForGoodOffersTheSettingsPage() {
        refuseStart(true);
        // A refusal that may still be asked again shows no dialog.
        assertNull(ShadowDialog.getLatestDialog());
        refuseStart(false);
        // A refusal for good shows a dialog whose positive button opens the app details settings
        // page for this package.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
    }

    @Test
    public void myCreationWithPermissionsOpensMyWork() {
        shadowOf(app).grantPermissions(PERMISSIONS);
        assertEquals(Best_photo_MyWorkActivity.class.getName(), click(R.id.iv_myCreation).getComponent().getClassName());
    }

    @Test
    public void morePopupSharesRatesAndShowsThePrivacyPage() throws IOException {
        click(R.id.more);
        // The tuf item shares through a chooser; the shared text ends with the store id of this
        // package, and the popup closes.
        activity.popupWindow.getContentView().findViewById(R.id.tuf).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=" + app.getPackageName()));
        assertFalse(activity.popupWindow.isShowing());

        click(R.id.more);
        activity.popupWindow.getContentView().findViewById(R.id.rate).performClick();
        Dialog rate = ShadowDialog.getLatestDialog();
        // The rate dialog's button opens the market details URI for this package and closes the
        // dialog.
        rate.findViewById(R.id.rateusbtn).performClick();
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(activity).getNextStartedActivity().getDataString());
        assertFalse(rate.isShowing());

        click(R.id.more);
        activity.popupWindow.getContentView().findViewById(R.id.pp).performClick();
        Intent policy = shadowOf(activity).getNextStartedActivity();
        // The policy screen is built from the started intent and loads privacyfile.html from the
        // bundled assets, which is read directly to confirm its content.
        Best_photo_PolicyActivity page = Robolectric.buildActivity(Best_photo_PolicyActivity.class, policy).setup().get();
        WebView webView = page.findViewById(R.id.policyWebView);
        assertEquals("file:///android_asset/privacyfile.html", shadowOf(webView).getLastLoadedUrl());
        try (InputStream in = page.getAssets().open("privacyfile.html")) {
            assertTrue(new String(in.readAllBytes()).contains("Privacy Policy"));
        }
    }

    @Test
    public void backShowsTheRateDialogWhoseLaterClosesTheScreen() {
        // Back does not finish at once; it shows the rate dialog, and its later button closes both
        // the dialog and the screen.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        Dialog rate = ShadowDialog.getLatestDialog();
        rate.findViewById(R.id.laterbtn).performClick();
        assertFalse(rate.isShowing());
        assertTrue(activity.isFinishing());
    }
}
