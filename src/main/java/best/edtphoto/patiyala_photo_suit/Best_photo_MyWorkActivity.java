/*
 * Lists the images saved in a named folder under the first external media directory, in a
 * two-column grid with multi-select delete. loadFiles rebuilds filePaths, clears selectedPositions
 * and installs a new MyWorkAdapter, so every delete is followed by a full reload.
 * selectedPositions holds adapter positions into filePaths. The select-all button, the per-item
 * icons and onBackPressed all change that list, then call notifyDataSetChanged so the rows and
 * toolbar icons are redrawn from it. Tapping a thumbnail opens Best_Photo_ShareDeleteActivity for
 * that file and finishes this screen. An interstitial ad is loaded in onCreate and shown, if it is
 * ready, when back leaves the screen.
 */
package best.edtphoto.patiyala_photo_suit;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class Best_photo_MyWorkActivity extends Activity {

    RecyclerView recyclerView;
    /**
     * Absolute file paths in display order: reverse case-insensitive name order.
     */
    ArrayList<String> filePaths;
    /**
     * Distinct positions into filePaths; toggleSelection and onSelectAllClicked never add a
     * position twice. So a size equal to filePaths.size() means every item is selected.
     */
    ArrayList<Integer> selectedPositions;

    private AdView adView;
    private FrameLayout adContainer;
    // Interstitial ad, null until loaded
    private InterstitialAd fullscreenAd;
    String logTag = "Full_ads";

    MyWorkAdapter adapter;
    TextView infoText;
    ImageView backButton;
    ImageView selectAllButton;
    ImageView deleteAllButton;

    /**
     * Converts screen width to dp for the adaptive banner, e.g. 1080 px at density 2.625 gives 411
     * dp after truncation.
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
     * Deletes every selected file before loadFiles lists the folder again. The return value of
     * delete is ignored, so a file that could not be removed just reappears in the reloaded list.
     * The reload also clears the selection.
     */
    private void onDeleteConfirmed(DialogInterface dialog, int which) {
        for (int i = 0; i < selectedPositions.size(); i++) {
            File file = new File(filePaths.get(selectedPositions.get(i)));
            file.delete();
        }
        Toast.makeText(this, "Deleted", Toast.LENGTH_SHORT).show();
        loadFiles();
    }

    private void onBackClicked(View v) {
        onBackPressed();
    }

    /**
     * Toggles between all and none. If every item is selected, the list is cleared; otherwise it
     * becomes every index, e.g. 3 files with only [1] selected becomes [0, 1, 2]. A new list
     * object is assigned each time, and the adapter reads the field, so it sees the change.
     */
    private void onSelectAllClicked(View v) {
        if(selectedPositions.size() ==filePaths.size()){
            selectedPositions = new ArrayList<>();
            selectAllButton.setImageResource(R.drawable.ic_unselect);
            deleteAllButton.setVisibility(View.GONE);
        }else {
            selectedPositions = new ArrayList<>();
            for (int i = 0; i < filePaths.size(); i++) {
                selectedPositions.add(i);
            }
            deleteAllButton.setVisibility(View.VISIBLE);
            selectAllButton.setImageResource(R.drawable.ic_select_all);
        }
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    private void showDeleteDialog(View v) {
        // Singular wording only when exactly one image is selected.
        String text = selectedPositions.size()==1?"Do you want to delete this image?":"Do you want to delete selected images?";
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(text);
        builder.setPositiveButton("Yes", (dialog, which) -> {onDeleteConfirmed(dialog, which);});
        // The empty listener only lets the dialog close; the selection is kept.
        builder.setNegativeButton("No", (dialog, which) -> {});
        builder.show();
    }

    private void loadBannerAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        AdSize adSize = buildAdSize();
        adView.setAdSize (adSize);
        adView.loadAd (adRequest);
    }
    /**
     * Loads asynchronously; fullscreenAd is set only in the callback. It stays null after a
     * failure, and showFullscreenAd then does nothing. Each onCreate starts one load.
     */
    private void loadFullscreenAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load (this, getString(R.string.full), adRequest, new InterstitialAdLoadCallback () {
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                Log.i(logTag, adError.getMessage());
                fullscreenAd = null;
            }

            @Override
            public void onAdLoaded(InterstitialAd mInterstitialAd) {
                fullscreenAd = mInterstitialAd;
                Log.i(logTag, "onAdLoaded");
            }
        });
    }

    /**
     * Silently skipped when no ad has loaded yet.
     */
    private void showFullscreenAd() {
        if (fullscreenAd != null) {
            fullscreenAd.show(this);
        }
    }

    /**
     * Scales by densityDpi / 160, e.g. 12 dp at 480 dpi is 12 * 3 = 36 px.
     */
    public float dpToPx(float dp) {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        return dp * (displayMetrics.densityDpi / 160f);
    }

    /**
     * Starts from empty lists, so repeated calls never duplicate entries. If the folder does not
     * exist, filePaths stays empty and the empty-state text is shown instead of the grid.
     */
    public void loadFiles() {
        selectedPositions = new ArrayList<>();
        filePaths = new ArrayList<>();
        File file = new File(getExternalMediaDirs()[0] + "/" + getResources().getString(R.string.folder_name));
        if (file.exists()) {
            for (String name : file.list()) {
                File outFile = new File(file.getPath() + "/" + name);
                filePaths.add(outFile.getPath());
            }
        }
        if (filePaths.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            infoText.setVisibility(View.GONE);
            selectAllButton.setVisibility(View.VISIBLE);
            // Hidden because the selection was just cleared at the top of this method.
            deleteAllButton.setVisibility(View.GONE);
            // Sort and reverse together give descending case-insensitive order, e.g. a.jpg, B.jpg,
            // c.jpg is shown as c.jpg, B.jpg, a.jpg.
            Collections.sort(filePaths, String::compareToIgnoreCase);
            Collections.reverse(filePaths);
            // A new adapter each time, so the RecyclerView rebinds every row against the new
            // filePaths.
            adapter = new MyWorkAdapter();
            recyclerView.setAdapter(adapter);
        } else {
            recyclerView.setVisibility(View.GONE);
            infoText.setVisibility(View.VISIBLE);
            selectAllButton.setVisibility(View.GONE);
            deleteAllButton.setVisibility(View.GONE);
        }
    }
    @Override
    public void onBackPressed() {
        // Back with every item selected only clears the selection and stays. With a partial or
        // empty selection it leaves the screen. The size > 0 test stops an empty folder (0 == 0)
        // from trapping the user here.
        if(selectedPositions.size()>0 && selectedPositions.size() ==filePaths.size()){
            selectedPositions = new ArrayList<>();
            selectAllButton.setImageResource(R.drawable.ic_unselect);
            deleteAllButton.setVisibility(View.GONE);
            recyclerView.getAdapter().notifyDataSetChanged();
        }else {
            // The interstitial, if loaded, is shown before finish closes this screen.
            showFullscreenAd();
            finish();

        }

    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.best_photo_activity_mywork);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        MobileAds.initialize (this, new OnInitializationCompleteListener () {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        // Started early so the ad has time to load before the user presses back.
        loadFullscreenAd();
        adContainer = findViewById (R.id.ad_view_container);
        adView = new AdView (this);
        adView.setAdUnitId(getString(R.string.banner));
        adContainer.addView (adView);
        loadBannerAd();
        backButton = findViewById(R.id.back_iv);
        backButton.setOnClickListener(view -> {onBackClicked(view);});
        selectAllButton = findViewById(R.id.selectall);
        selectAllButton.setOnClickListener(view -> {onSelectAllClicked(view);});
        infoText = findViewById(R.id.info_text);
        deleteAllButton = findViewById(R.id.deleteall);
        deleteAllButton.setOnClickListener(view -> {showDeleteDialog(view);});
        selectedPositions = new ArrayList<>();
        filePaths = new ArrayList<>();
        recyclerView = findViewById(R.id.myphotolist);
        // Two columns; ItemViewHolder sizes each thumbnail to half the screen width to match.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        loadFiles();
    }

    public class MyWorkAdapter extends RecyclerView.Adapter<MyWorkAdapter.ItemViewHolder> {

        /**
         * Caches the two image views of one grid cell and fixes the thumbnail height once, when
         * the holder is created.
         */
        public class ItemViewHolder extends RecyclerView.ViewHolder {
            ImageView selectionIcon;
            ImageView thumbnail;

            public ItemViewHolder(View itemView) {
                super(itemView);
                thumbnail = itemView.findViewById(R.id.mainbg);
                selectionIcon = itemView.findViewById(R.id.selectionimg);
                // Half the screen width minus 12 dp, e.g. 1080 px at 480 dpi gives 540 - 36 = 504
                // px. The height below is then 504 * 1100 / 720 = 770 px with integer division.
                int widthPixels = (int) ((getResources().getDisplayMetrics().widthPixels / 2) - (dpToPx(12)));
                // thumbnail height follows a 720:1100 aspect ratio
                ViewGroup.LayoutParams layoutParams = thumbnail.getLayoutParams();
                layoutParams.height = (widthPixels * 1100) / 720;
            }
        }

        @Override
        public int getItemCount() {
            return filePaths.size();
        }

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.best_photo_my_suit_item, parent, false);
            return new ItemViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(ItemViewHolder holder, int position) {
            // Loads the file at this position asynchronously into the thumbnail.
            com.bumptech.glide.Glide.with(getBaseContext()).load(filePaths.get(position)).into(holder.thumbnail);
            // Every bind sets the delete button and the select-all icon from the current
            // selection, so the toolbar follows the rows after each notifyDataSetChanged.
            if (selectedPositions.size() > 0) {
                deleteAllButton.setVisibility(View.VISIBLE);
                if (selectedPositions.contains(position)) {
                    holder.selectionIcon.setImageResource(R.drawable.ic_select);
                } else {
                    holder.selectionIcon.setImageResource(R.drawable.ic_unselect_umg);
                }
            } else {
                deleteAllButton.setVisibility(View.GONE);
                holder.selectionIcon.setImageResource(R.drawable.ic_unselect_umg);
            }

            if(selectedPositions.size()==filePaths.size())
                selectAllButton.setImageResource(R.drawable.ic_select_all);
            else
                selectAllButton.setImageResource(R.drawable.ic_unselect);

            // The listeners capture this bind's position. Every selection change calls
            // notifyDataSetChanged and rebinds, and each delete installs a new adapter, so the
            // captured positions stay current.
            holder.selectionIcon.setOnClickListener(view -> toggleSelection(position, view));
            holder.thumbnail.setOnClickListener(view -> openShareDelete(position, view));
        }

        /**
         * Integer.valueOf makes remove delete by value rather than by index. For example, removing
         * position 5 from [2, 5] with a plain int would try index 5 and throw.
         */
        private void toggleSelection(int position, View v) {
            if (selectedPositions.contains(position)) {
                selectedPositions.remove(Integer.valueOf(position));
            } else {
                selectedPositions.add(position);
            }

            if (selectedPositions.size() > 0) {
                deleteAllButton.setVisibility(View.VISIBLE);
            } else {
                deleteAllButton.setVisibility(View.GONE);
            }
            notifyDataSetChanged();
        }

        /**
         * This screen finishes itself; the share/delete screen starts a new instance later, which
         * lists the folder again.
         */
        private void openShareDelete(int position, View v) {
            Intent intent = new Intent(Best_photo_MyWorkActivity.this, Best_Photo_ShareDeleteActivity.class);
            intent.putExtra("path", filePaths.get(position));
            startActivity(intent);
            finish();
        }
    }

}
