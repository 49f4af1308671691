/*
 * Acts as the launcher menu screen: it shows a native ad, and offers Start, My Creation and a
 * popup menu with Share, Rate and Privacy Policy. Start and My Creation first request runtime
 * permissions, and the set requested depends on whether the SDK is 33 or higher. Once permissions
 * are granted, Start opens the home screen directly if filesDir/psuit exists; otherwise
 * ZipExtractTask first extracts the bundled psuit.zip asset off the main thread. My Creation opens
 * the MyWork screen instead. When a permission has been permanently denied,
 * requestPermissionWithRationale shows either a toast or a dialog leading to the app's settings
 * page. The activity owns exactly one native ad at a time, destroying it when it is replaced and
 * in onDestroy.
 */
package best.edtphoto.patiyala_photo_suit;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import best.photo.cutshape.BitmapHolder;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class Best_Photo_AppFirstActivity extends Activity {
    /**
     * Read by the splash screen: when true, the splash opens this activity at once and skips its
     * 3-second wait and interstitial.
     */
    public static boolean appStarted;
    ImageView moreButton, startButton, myCreationButton;
    PopupWindow popupWindow;
    AlertDialog permissionDialog;
    /**
     * Sized in onCreate according to screen height and hidden by showNativeAd once an ad arrives;
     * the ad itself goes into fl_adplaceholder.
     */
    LinearLayout nativeExitLayout;
    /**
     * The ad currently displayed, owned by this activity until it is destroyed.
     */
    private NativeAd nativeAd;

    private void showNativeAd(NativeAd nativeAd) {
        nativeExitLayout.setVisibility(View.GONE);

        // While the activity is being torn down, the new ad is destroyed and is not shown.
        if (isDestroyed() || isFinishing() || isChangingConfigurations()) {
            nativeAd.destroy();
            return;
        }

        // Only one ad is kept. The previous one is destroyed before it is replaced, and onDestroy
        // does the same for the last one.
        if (this.nativeAd != null) {
            this.nativeAd.destroy();
        }
        this.nativeAd = nativeAd;

        FrameLayout adFrame = findViewById(R.id.fl_adplaceholder);
        @SuppressLint("InflateParams") NativeAdView adView =
                (NativeAdView) getLayoutInflater().inflate(R.layout.ad_unified, null);
        populateNativeAdView(nativeAd, adView);

        // Clearing the frame first keeps it to a single ad view when a later ad replaces an
        // earlier one.
        adFrame.removeAllViews();
        adFrame.addView(adView);
    }

    /**
     * Registers each asset view with the NativeAdView and then fills it. Optional assets that are
     * null become INVISIBLE, which keeps their layout space; a missing icon becomes GONE and
     * collapses. Headline and media are set without a null check.
     */
    private void populateNativeAdView(
            NativeAd nativeAd, NativeAdView adView) {

        MediaView mediaView = adView.findViewById(R.id.ad_media);
        adView.setMediaView(mediaView);
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

        adView.getMediaView().setMediaContent(nativeAd.getMediaContent());

        if (nativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }

        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        }

        if (nativeAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
        }

        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        // Called last, after every asset view has been registered and filled.
        adView.setNativeAd(nativeAd);

    }

    private void loadNativeAd() {

        // Every ad this loader delivers goes to showNativeAd, which replaces the one shown before.
        AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.native_id));

        builder.forNativeAd(
                nativeAd -> showNativeAd(nativeAd));

        VideoOptions videoOptions =
                new VideoOptions.Builder()
                        .setStartMuted(true)
                        .build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();

        builder.withNativeAdOptions(adOptions);

        AdLoader adLoader =
                builder.withAdListener(
                                new AdListener() {
                                    // On failure nothing is shown, and nativeExitLayout stays
                                    // visible at the height set in onCreate.
                                    @Override
                                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                                        String error =
                                                String.format(
                                                        "domain: %s, code: %d, message: %s",
                                                        loadAdError.getDomain(),
                                                        loadAdError.getCode(),
                                                        loadAdError.getMessage());
                                    }
                                })
                        .build();

        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Returns the real display height minus the usable height. For example, a real height of 2340
     * and a usable height of 2214 give 126 px. When the two heights are equal, or the usable one
     * is larger, the result is 0.
     */
    private int getNavigationBarHeight() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int usableHeight = metrics.heightPixels;
        getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        int realHeight = metrics.heightPixels;
        if (realHeight > usableHeight) {
            return realHeight - usableHeight;
        }
        return 0;
    }

    /**
     * Opens the system details page for this app's package, where the user can grant permissions
     * that can no longer be requested from inside the app.
     */
    private void openAppSettings(DialogInterface dialogInterface, int which) {
        Uri packageUri = Uri.fromParts("package", getApplicationContext().getPackageName(), null);
        Intent applicationDetailsSettingsIntent = new Intent();
        applicationDetailsSettingsIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        applicationDetailsSettingsIntent.setData(packageUri);
        applicationDetailsSettingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivityForResult(applicationDetailsSettingsIntent, 103);
    }

    /**
     * On denial, picks the first permanently denied permission in the fixed order notifications,
     * camera, media images. If none is permanently denied, it returns silently, so the user can
     * simply tap Start again. On grant, it skips extraction when filesDir/psuit is already
     * present.
     */
    private void onStartPermissionResult(boolean granted, int requestCode, ArrayList<String> permissions, ArrayList<String> permissionsPermanentlyDeniedList) {
        if (!granted) {
            String permission = "";
            if (permissionsPermanentlyDeniedList.contains(Manifest.permission.POST_NOTIFICATIONS)) {
                permission = Manifest.permission.POST_NOTIFICATIONS;
            } else if (permissionsPermanentlyDeniedList.contains(Manifest.permission.CAMERA)) {
                permission = Manifest.permission.CAMERA;
            } else if (permissionsPermanentlyDeniedList.contains(Manifest.permission.READ_MEDIA_IMAGES)) {
                permission = Manifest.permission.READ_MEDIA_IMAGES;
            } else {
                return;
            }
            requestPermissionWithRationale(permission);
        } else if (new File(getFilesDir() + "/psuit").exists()) {
            startActivity(new Intent(getApplicationContext(), Best_Photo_HomeActivity.class));

        } else {
            // The arguments are the asset name, the zip password and the file name used for the
            // asset's copy in filesDir. The task itself opens the home screen on success.
            new ZipExtractTask("psuit.zip", "123", "psuit.zip").execute();
        }
    }

    /**
     * Handler for SDK levels below 33. It checks camera, then write storage, for permanent denial,
     * and otherwise takes the same grant path as onStartPermissionResult.
     */
    private void onCreationPermissionResult(boolean granted, int requestCode, ArrayList<String> permissions, ArrayList<String> permissionsPermanentlyDeniedList) {
        if (!granted) {
            String permission = "";
            if (permissionsPermanentlyDeniedList.contains(Manifest.permission.CAMERA)) {
                permission = Manifest.permission.CAMERA;
            } else if (permissionsPermanentlyDeniedList.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
            } else {
                return;
            }
            requestPermissionWithRationale(permission);
        } else if (new File(getFilesDir() + "/psuit").exists()) {
            startActivity(new Intent(getApplicationContext(), Best_Photo_HomeActivity.class));

        } else {
            new ZipExtractTask("psuit.zip", "123", "psuit.zip").execute();
        }
    }

    /**
     * My Creation needs no extracted data, so a grant goes straight to the MyWork screen.
     */
    private void onMyWorkPermissionResult(boolean granted, int requestCode, ArrayList<String> permissions, ArrayList<String> permissionsPermanentlyDeniedList) {
        if (!granted) {
            String permission = "";
            if (permissionsPermanentlyDeniedList.contains(Manifest.permission.POST_NOTIFICATIONS)) {
                permission = Manifest.permission.POST_NOTIFICATIONS;
            } else if (permissionsPermanentlyDeniedList.contains(Manifest.permission.CAMERA)) {
                permission = Manifest.permission.CAMERA;
            } else if (permissionsPermanentlyDeniedList.contains(Manifest.permission.READ_MEDIA_IMAGES)) {
                permission = Manifest.permission.READ_MEDIA_IMAGES;
            } else {
                return;
            }
            requestPermissionWithRationale(permission);
        } else startActivity(new Intent(getApplicationContext(), Best_photo_MyWorkActivity.class));
    }

    /**
     * Handler for SDK levels below 33 for My Creation, checking camera and then write storage.
     */
    private void onMyWorkStoragePermissionResult(boolean granted, int requestCode, ArrayList<String> permissions, ArrayList<String> permissionsPermanentlyDeniedList) {
        if (!granted) {
            String permission = "";
            if (permissionsPermanentlyDeniedList.contains(Manifest.permission.CAMERA)) {
                permission = Manifest.permission.CAMERA;
            } else if (permissionsPermanentlyDeniedList.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
            } else {
                return;
            }
            requestPermissionWithRationale(permission);
        } else startActivity(new Intent(getApplicationContext(), Best_photo_MyWorkActivity.class));
    }

    private void shareApp(View view) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        // The share text combines the app name with a store link built from this app's package
        // name.
        String shareBody = "Try this awesome application " + getResources().getString(R.string.app_name) + " .click the link to download now http://play.google.com/store/apps/details?id=" + getPackageName();
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody);

        startActivity(Intent.createChooser(shareIntent, "Share using"));
        // The popup is dismissed only after the chooser has been started.
        popupWindow.dismiss();
    }

    private void showRateDialog(View view) {
        popupWindow.dismiss();
        RateDialogHelper.showRateDialog(this, R.layout.dialog_rate, 0, R.id.laterbtn, R.id.rateusbtn, "main");
    }

    private void openPrivacyPolicy(View view) {
        popupWindow.dismiss();
        startActivity(new Intent(this, Best_photo_PolicyActivity.class));
    }

    private void showPopupMenu(View view) {
        popupWindow = new PopupWindow(this);
        // A non-null background, together with the focusable and outside-touchable settings below,
        // lets a touch outside the popup or a back press dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        View contentView =
                getLayoutInflater().inflate(R.layout.best_photo_pop_window, null);
        popupWindow.setContentView(contentView);

        LinearLayout tuf = contentView.findViewById(R.id.tuf);
        LinearLayout rate = contentView.findViewById(R.id.rate);
        LinearLayout pp = contentView.findViewById(R.id.pp);

        tuf.setOnClickListener(v -> shareApp(v));

        rate.setOnClickListener(v -> showRateDialog(v));

        pp.setOnClickListener(v -> openPrivacyPolicy(v));

        popupWindow.setFocusable(true);
        popupWindow.setWindowLayoutMode(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);

        // Anchored below the More button, 20 px lower.
        popupWindow.showAsDropDown(view, 0, 20);
    }

    private void onStartClick(View view) {
        try {
            // Resets the static bitmap in BitmapHolder before either flow begins.
            BitmapHolder.bitmap = null;
        } catch (Exception ignored) {
        }
        // From SDK 33, notifications and READ_MEDIA_IMAGES are requested, because those
        // permissions exist only from that level; lower levels ask for WRITE_EXTERNAL_STORAGE
        // instead.
        if (Build.VERSION.SDK_INT >= 33) {
            PermissionHelper.requestPermissions(this,
                    new String[]{Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES}, (granted, requestCode, permissions, permissionsPermanentlyDenied) -> onStartPermissionResult(granted, requestCode, permissions, permissionsPermanentlyDenied));
        } else
            PermissionHelper.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    (granted, requestCode, permissions, permissionsPermanentlyDenied) -> onCreationPermissionResult(granted, requestCode, permissions, permissionsPermanentlyDenied)
            );

    }

    private void onMyCreationClick(View view) {
        try {
            BitmapHolder.bitmap = null;
        } catch (Exception ignored) {
        }
        if (Build.VERSION.SDK_INT >= 33) {
            PermissionHelper.requestPermissions(this,
                    new String[]{Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES}, (granted, requestCode, permissions, permissionsPermanentlyDenied) -> onMyWorkPermissionResult(granted, requestCode, permissions, permissionsPermanentlyDenied));
        } else
            PermissionHelper.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    (granted, requestCode, permissions, permissionsPermanentlyDenied) -> onMyWorkStoragePermissionResult(granted, requestCode, permissions, permissionsPermanentlyDenied)
            );
    }

    /**
     * onPreExecute shows a blocking progress dialog on the UI thread, doInBackground extracts the
     * zip on a worker thread, and onPostExecute returns to the UI thread to open the home screen
     * or show a toast. As an inner class, the task refers to this activity throughout.
     */
    @SuppressLint("StaticFieldLeak")
    class ZipExtractTask extends AsyncTask<String, String, String> {
        /**
         * Written on the worker thread and read in onPostExecute, which AsyncTask runs after
         * doInBackground has returned.
         */
        Boolean extracted = false;
        String zipfilename;
        String pwrd;
        String filename;
        ProgressDialog progressDialog;

        ZipExtractTask(String zipfilename, String pwrd, String filename) {
            this.zipfilename = zipfilename;
            this.pwrd = pwrd;
            this.filename = filename;
        }

        @Override
        protected String doInBackground(String... params) {
            // The outcome is passed to onPostExecute through the field; the String result is
            // always null.
            extracted = extractAssetZip(zipfilename, pwrd, filename);
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (extracted) {
                Intent next = new Intent(getApplicationContext(), Best_Photo_HomeActivity.class);
                startActivity(next);
            } else {
                Toast.makeText(Best_Photo_AppFirstActivity.this, "File Not Found", Toast.LENGTH_SHORT).show();
            }
            // Dismissed only after the next screen starts or the toast shows, and only while its
            // activity lives: a destroyed one has taken the dialog's window with it.
            if (!isDestroyed()) {
                progressDialog.dismiss();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog cannot be cancelled, so the user stays on this screen until extraction
            // ends.
            progressDialog = new ProgressDialog(Best_Photo_AppFirstActivity.this, R.style.AppDialogTheme);
            progressDialog.setMessage("Loading data...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    /**
     * Writes the stream into filesDir under the given name, overwriting any file there. Copying
     * stops at the first read that returns 0 or -1. Returns null on an IOException. Both streams
     * are closed on every path.
     */
    File copyStreamToFile(InputStream inputStream, String filename) {
        File outfile = new File(getFilesDir() + "/" + filename);
        try (InputStream input = inputStream; OutputStream output = new FileOutputStream(outfile)) {
            byte[] buffer = new byte[1024];
            int bytesRead;
            // InputStream.read with a 1024-byte buffer blocks until at least one byte is read or
            // the stream ends, so in practice the loop ends on -1.
            while ((bytesRead = input.read(buffer)) > 0) {
                output.write(buffer, 0, bytesRead);
            }
            return outfile;
        } catch (IOException e) {
        }
        return null;
    }

    /**
     * Copies the asset into filesDir, opens the copy with ZipFile, passes the password only when isEncrypted()
     * returns true, and writes into filesDir. Returns false on IOException or on a ZipException;
     * otherwise true.
     */
    boolean extractAssetZip(String assetName, String password, String outputName) {
        AssetManager am = getAssets();
        try {
            InputStream is = am.open(assetName);

            // zip4j opens the archive from a file on disk, so the asset stream is first copied
            // into filesDir.
            File file = copyStreamToFile(is, outputName);
            try {
                ZipFile zipFile = new ZipFile(file);
                if (zipFile.isEncrypted()) {
                    zipFile.setPassword(password);
                }
                // Entries are extracted directly under filesDir. The permission handlers later
                // check for filesDir/psuit to decide whether this step is still needed.
                zipFile.extractAll(getFilesDir() + "/");
            } catch (ZipException e) {
                return false;
            }
        } catch (IOException e) {
            return false;
        }
        return true;
    }

    /**
     * If the system says a rationale should be shown, meaning the permission was denied but can
     * still be asked for, only a toast appears. Otherwise a non-cancelable dialog offers the
     * settings page, because the system will not prompt again. Any dialog from an earlier call is
     * dismissed first, so at most one is visible.
     */
    public void requestPermissionWithRationale(final String permission) {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
            Toast.makeText(this, "Please allow the permission", Toast.LENGTH_SHORT).show();
        } else {
            if (permissionDialog != null && permissionDialog.isShowing()) {
                permissionDialog.dismiss();
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Please allow the permission to get notification from app.");
            builder.setPositiveButton("Open settings", (dialogInterface, i) -> openAppSettings(dialogInterface, i));
            builder.setNegativeButton("Later", (dialogInterface, i) -> {
            });
            permissionDialog = builder.create();
            permissionDialog.setCancelable(false);
            permissionDialog.show();
        }
    }

    /**
     * Converts using densityDpi / 160. For example, 320 dp at 480 dpi gives 320 × 3 = 960 px;
     * callers truncate the result to an int.
     */
    public float dpToPx(float f) {
        return (f * (getResources().getDisplayMetrics().densityDpi / 160.0F));
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so a back press does not finish this activity by
        // itself; RateDialogHelper handles it.
        RateDialogHelper.showOnBackPressed(this, R.layout.dialog_rate, 0, R.id.laterbtn, R.id.rateusbtn, "main");
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.best_photo_activity_app_first);
        // Installs a VM policy with no detections enabled, replacing any policy set earlier.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        nativeExitLayout = findViewById(R.id.tv_nativeexit);

        // Taller native ad slot on larger screens
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Adds the navigation bar height back to get the full screen height. Any height above 1280
        // gets the 320 dp slot except exactly 1920: 2340 gives 320 dp, 1600 gives 320 dp, and both
        // 1920 and 1280 give 250 dp.
        int metricsHeight = getNavigationBarHeight() + displayMetrics.heightPixels;
        if (metricsHeight > 1920 || (metricsHeight < 1920 && metricsHeight > 1280)) {
            nativeExitLayout.getLayoutParams().height = (int) dpToPx(320);
        } else {
            nativeExitLayout.getLayoutParams().height = (int) dpToPx(250);
        }
        loadNativeAd();

        startButton = findViewById(R.id.iv_start);
        myCreationButton = findViewById(R.id.iv_myCreation);

        startButton.setOnClickListener(view -> onStartClick(view));
        myCreationButton.setOnClickListener(view -> onMyCreationClick(view));

        moreButton = findViewById(R.id.more);
        moreButton.setOnClickListener(view -> showPopupMenu(view));
    }

    @Override
    protected void onDestroy() {
        if (nativeAd != null) {
            // The last kept ad is destroyed before the activity is destroyed.
            nativeAd.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the results to PermissionHelper, the class that received the callbacks in
        // onStartClick and onMyCreationClick.
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override // android.app.Activity
    protected void onResume() {
        super.onResume();
    }
}
