/*
 * Lets the user pick a sticker image from the app's private files directory and returns it as a
 * decoded Bitmap. onCreate sets up a banner ad, then lists and sorts the sticker files into
 * stickerPaths and shows them through StickerAdapter. A tap decodes the chosen file into the
 * static selectedSticker, sets RESULT_OK and finishes. The back button finishes without setting a
 * result, so the caller gets the default RESULT_CANCELED.
 */
package best.edtphoto.patiyala_photo_suit;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class Best_Photo_StickerGridActivity extends Activity {

    /**
     * Sorted absolute paths; grid positions index this list directly in onStickerSelected.
     * stickerNames is filled in listing order and is not sorted, so its indexes stop lining up
     * with this list once the sort runs.
     */
    ArrayList<String> stickerPaths = new ArrayList<>();
    ArrayList<String> stickerNames = new ArrayList<>();

    GridView gridView;
    ImageView backButton;
    /**
     * Static, so the last picked bitmap remains after this activity finishes; each new tap
     * replaces it.
     */
    public static Bitmap selectedSticker;
    private AdView adView;
    private FrameLayout adContainer;
    /**
     * Converts screen width to dp for the adaptive banner, e.g. 720 px at density 2.0 gives 360
     * dp.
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
     * When the folder is missing, listFiles returns null, and files.length throws a
     * NullPointerException. The catch block below absorbs it, leaving both lists empty and the
     * grid blank.
     */
    private void loadStickers() {
        stickerPaths.clear();
        stickerPaths = new ArrayList<>();
        stickerNames = new ArrayList<>();
        try {
            String path = getFilesDir()+"/psuit/stickers";
            File file = new File(path);
            File[] files = file.listFiles();
            for (int i = 0; i < files.length; i++) {
                stickerPaths.add(files[i].getAbsolutePath());
                stickerNames.add(files[i].getName());
            }
            // Only the paths are sorted, case-insensitively.
            Collections.sort(stickerPaths, String::compareToIgnoreCase);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The position comes from the grid and indexes the sorted stickerPaths.
     */
    private void onStickerSelected(AdapterView parent, View view, int position, long id) {
        try {
            selectedSticker = BitmapFactory.decodeFile(stickerPaths.get(position));
            // The caller reads the bitmap from the static field, not from an Intent. A failed
            // decode still returns OK, with a null bitmap.
            setResult(RESULT_OK);
            finish();
        } catch (Exception e) {

        }
    }

    /**
     * Finishes without setResult, so the caller sees RESULT_CANCELED, and selectedSticker keeps
     * whatever value it had before.
     */
    private void onBackClicked(View v) {
        finish();
    }

    private void loadBannerAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        AdSize adSize = buildAdSize();
        adView.setAdSize (adSize);
        adView.loadAd (adRequest);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.best_photo_activity_add_sticker);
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
        gridView = findViewById(R.id.sticker_gridView);
        backButton = findViewById(R.id.imageViewBack);
        // Must run before the adapter is built, because it assigns a new list object to
        // stickerPaths; an adapter created earlier would keep the old, empty list.
        loadStickers();
        StickerAdapter adapter = new StickerAdapter(this, stickerPaths, "stickers");
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener((parent, view, position, id) -> {onStickerSelected(parent, view, position, id);});
        backButton.setOnClickListener(view -> {onBackClicked(view);});
    }
}
