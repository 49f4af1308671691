/*
 * Displays one saved image, whose file path arrives in the "path" intent extra, and lets the user
 * share or delete it. onCreate sets up a banner ad, decodes the file into the ImageView and wires
 * three buttons. Share opens a chooser with a file Uri and promotional text. Delete asks for
 * confirmation; deleteFile then removes the file, has the media scanner rescan the path and
 * returns to the list. Back and a successful delete both start Best_photo_MyWorkActivity anew and
 * finish this screen, rather than returning to an existing instance.
 */
package best.edtphoto.patiyala_photo_suit;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.io.File;

public class Best_Photo_ShareDeleteActivity extends Activity {

    ImageView photoView;
    /**
     * Set once in onCreate from the intent extra; share and delete both act on this path.
     */
    String filePath;
    ImageView shareButton;
    ImageView deleteButton;
    ImageView backButton;
    private AdView adView;
    private FrameLayout adContainer;

    /**
     * Same pixel-to-dp conversion as the other screens, e.g. 1440 px at density 4.0 gives a 360 dp
     * banner.
     */
    private AdSize buildAdSize() {
        Display display = getWindowManager ().getDefaultDisplay ();
        DisplayMetrics outMetrics = new DisplayMetrics ();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize (this, adWidth);
    }

    /**
     * The toast appears before deleteFile runs, so it shows even when the file cannot be removed.
     */
    private void onDeleteConfirmed(DialogInterface dialog, int which) {
        Toast.makeText(this, "Deleted", Toast.LENGTH_SHORT).show();
        deleteFile();
    }

    private void onBackClicked(View v) {
        onBackPressed();
    }

    private void shareImage(View v) {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, "I created this patiala suit using this amazing application " + getResources().getString(R.string.app_name) +". Click the link to download app now : \nhttp://play.google.com/store/apps/details?id=" + getPackageName());
        sendIntent.setType("image/*");
        sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(filePath)));
        startActivity(Intent.createChooser(sendIntent, "Share via"));

    }


    /**
     * Does nothing if the file is missing or delete returns false, so the user stays on this
     * screen. Only a successful delete triggers the rescan and the return to the list.
     */
    void deleteFile() {
        File file = new File(filePath);
        if (file.exists()) {
            if (file.delete()) {
                File directory = new File(filePath);
                if (directory.exists()) {
                    directory.delete();
                }
                // The rescan lets the media store notice that the file at this path is gone; null
                // MIME types and a null callback mean nothing waits for the result.
                MediaScannerConnection.scanFile(this, new String[]{filePath}, null, null);
                Intent intent = new Intent(this, Best_photo_MyWorkActivity.class);
                startActivity(intent);
                finish();
            }
        }
    }

    private void showDeleteDialog(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Do you want to delete this image?");
        builder.setPositiveButton("Yes", (dialog, which) -> {onDeleteConfirmed(dialog, which);});
        builder.setNegativeButton("No", null);
        builder.show();
    }

    private void loadBannerAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        AdSize adSize = buildAdSize();
        adView.setAdSize (adSize);
        adView.loadAd (adRequest);
    }
    /**
     * Best_photo_MyWorkActivity finishes itself when it opens this screen, so a new instance is
     * started here. That new instance lists the folder again from scratch.
     */
    @Override
    public void onBackPressed() {
        Intent myIntent = new Intent(Best_Photo_ShareDeleteActivity.this, Best_photo_MyWorkActivity.class);
        startActivity(myIntent);
        finish();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.best_photo_activity_share_delete);
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        MobileAds.initialize (this, new OnInitializationCompleteListener () {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        adContainer = findViewById (R.id.ad_view_container);
        adView = new AdView (this);
        adView.setAdUnitId(getString(R.string.banner));
        adContainer.addView (adView);
        loadBannerAd();
        photoView = findViewById(R.id.Iv_Image);
        shareButton = findViewById(R.id.img_share);
        deleteButton = findViewById(R.id.img_delete);
        backButton = findViewById(R.id.imageViewBackToolBar);
        // The activity must be started with extras holding "path"; getExtras() returns null
        // otherwise, and this line throws.
        filePath = getIntent().getExtras().getString("path");
        // decodeFile returns null for a missing or undecodable file, which leaves the ImageView
        // empty.
        Bitmap bitmap = BitmapFactory.decodeFile(filePath);
        photoView.setImageBitmap(bitmap);
        backButton.setOnClickListener(view -> {onBackClicked(view);});
        shareButton.setOnClickListener(view -> {shareImage(view);});
        deleteButton.setOnClickListener(view -> {showDeleteDialog(view);});
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
