/*
 * Shows a grid of suit images kept in the app's private files directory and records which one the
 * user taps. onCreate sets up a banner ad and takes a screen-bright wake lock. It then lists and
 * sorts the image paths and binds them to the grid through AssetAdapter, which loads each cell
 * with Glide. A tap writes the chosen file name to default shared preferences, copies it to the
 * static selectedName and finishes, so the choice is left for whatever code reads those keys or
 * that field. The wake lock is released in onPause and taken again in onResume.
 */
package best.edtphoto.patiyala_photo_suit;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class Best_Photo_SelectAssetActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {
    /**
     * Absolute image paths in the order the grid shows them, so a grid position is also an index
     * into this list for getView and onItemClick. loadAssetFiles replaces the list, and it stays
     * null until onCreate calls that method.
     */
    ArrayList<String> imagePaths;
    /**
     * Static, so it outlives this activity instance. It holds only the file name of the last
     * tapped image, without its directory.
     */
    public static String selectedName;
    GridView gridView;
    ImageView backButton;
    private AdView adView;
    private FrameLayout adContainer;
    ArrayList<RawItem> items = new ArrayList<>();
    BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    /**
     * Held while the activity is in the foreground; onPause and onResume keep it in step with
     * that.
     */
    PowerManager.WakeLock wakeLock;

    /**
     * Converts the screen width from pixels to dp for the adaptive banner, e.g. 1080 px at density
     * 3.0 gives 360 dp. The cast truncates any fraction.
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
     * Replaces imagePaths with a new list on each call. listFiles returns null when the folder is
     * missing or is not a directory, which leaves the list empty and the grid blank. Entries come
     * in file-system order; onCreate sorts them afterwards.
     */
    private void loadAssetFiles() {
        imagePaths = new ArrayList<>();
        try {
            String path = getFilesDir()+"/psuit/patiala_suit";
            File f = new File(path);
            File[] files = f.listFiles();
            if (files != null) {
                for (File inFile : files) {
                    imagePaths.add(inFile.getAbsolutePath());
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    private void onBackClicked(View v) {
        onBackPressed();
    }

    /**
     * Reads the outer imagePaths on every call, so the item count and cell contents follow
     * whatever list that field holds at the time.
     */
    public class AssetAdapter extends BaseAdapter {

        public int getCount() {
            return imagePaths.size();
        }
        public Object getItem(int position) {
            // No item object is exposed; onItemClick works from the index alone.
            return null;
        }

        public long getItemId(int position) {
            return position;
        }
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView imageView = null;
            // Inflates a cell only when the grid has no view to recycle; otherwise the old
            // ImageView is reused and refilled below.
            if (convertView == null) {
                imageView = (ImageView) getLayoutInflater().inflate(R.layout.best_photo_raw_item, parent, false);
            } else {
                imageView = (ImageView) convertView;
            }
            // Glide loads the file asynchronously and replaces any earlier request on the same
            // ImageView, so a recycled cell does not keep showing its previous image.
            com.bumptech.glide.Glide.with(Best_Photo_SelectAssetActivity.this).load(imagePaths.get(position)).into(imageView);
            return imageView;
        }
    }
    private void loadBannerAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        AdSize adSize = buildAdSize();
        adView.setAdSize (adSize);
        adView.loadAd (adRequest);
    }

    @SuppressLint({"InvalidWakeLockTag"})
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.best_photo_activity_select_asset);
        // The empty callback means nothing waits for SDK start-up; the banner request below is
        // issued straight away.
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
        decodeOptions.inSampleSize = 2;
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefsEditor = prefs.edit();
        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        // Acquired without a timeout, so the screen stays bright until onPause releases the lock.
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "Wake Lock");
        wakeLock.acquire();
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefsEditor = prefs.edit();
        try {
            loadAssetFiles();
            // Case-insensitive order, so "B.png" falls between "a.png" and "c.png". The grid is
            // bound after this sort, so positions match the sorted list.
            Collections.sort(imagePaths, String::compareToIgnoreCase);
        } catch (Exception e) {
            e.printStackTrace();
        }
        gridView = findViewById(R.id.gridView1);
        backButton = findViewById(R.id.imageViewBack);
        backButton.setOnClickListener(view -> {onBackClicked(view);});
        RawItemAdapter ri = new RawItemAdapter(this, R.layout.best_photo_raw_item, items);
        gridView.setAdapter(new AssetAdapter());
        gridView.setOnItemClickListener(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Both values go into default shared preferences. commit writes them synchronously, so they
     * are stored before finish closes the screen.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int index, long id) {

        // The key "name" gets "s" plus the grid index, e.g. tapping the fifth cell (index 4)
        // stores "s4".
        prefsEditor.putString("name", "s" + index);
        String impath=imagePaths.get(index);
        // Keeps the text after the last '/', e.g. ".../patiala_suit/suit_07.png" becomes
        // "suit_07.png". The same value is stored in selectedName and under the "position" key.
        String name= selectedName =impath.substring(impath.lastIndexOf("/")+1);
        prefsEditor.putString("position", ""+name);
        prefsEditor.commit();
        finish();

    }

    @Override
    protected void onPause() {
        // Releasing a wake lock that is not held throws, so the call is guarded.
        if (wakeLock.isHeld()) {
            wakeLock.release();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        // Takes the lock again after onPause released it, so the screen stays bright whenever this
        // screen is visible.
        if (wakeLock != null && !wakeLock.isHeld()) {
            wakeLock.acquire();
        }
        super.onResume();
    }
}
