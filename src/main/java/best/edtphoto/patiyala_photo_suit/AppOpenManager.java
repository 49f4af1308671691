/*
 * Keeps one app-open ad loaded and shows it whenever the whole app returns to the foreground. The
 * constructor registers the same object twice: as an activity-lifecycle callback, so it always
 * knows which activity to show the ad over, and as a process-lifecycle observer, so that each
 * process ON_START calls showAdIfAvailable. A loaded ad only counts as usable for four hours after
 * it arrives. When an ad is dismissed or fails to show, the field is cleared and loadAd asks for a
 * new one. The static isShowingAd flag stops a second show while one ad is already on screen.
 */
package best.edtphoto.patiyala_photo_suit;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import java.util.Date;

public class AppOpenManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks {

    /**
     * Static, so each new manager overwrites it with the app_open_id string resource before any
     * load can run.
     */
    private static String adUnitId = "abc";
    private final MyApplication application;

    private AppOpenAd appOpenAd = null;

    private AppOpenAd.AppOpenAdLoadCallback loadCallback;

    private long loadTime = 0;

    private Activity currentActivity;

    /**
     * Public and static. It becomes true only when the SDK reports the ad on screen, and false
     * again on dismissal.
     */
    public static boolean isShowingAd = false;

    public AppOpenManager(MyApplication application) {
        this.application = application;
        adUnitId = application.getString(R.string.app_open_id);
        this.application.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    private AdRequest createAdRequest() {
        return new AdRequest.Builder().build();
    }

    /**
     * Compares the elapsed milliseconds with numHours hours. For example, an ad loaded 3 h 59 min
     * ago gives 14,340,000 < 14,400,000, which is true. With loadTime still 0, the difference is
     * the full epoch time, so the result is false.
     */
    private boolean wasLoadTimeLessThanNHoursAgo(long numHours) {
        long dateDifference = (new Date()).getTime() - this.loadTime;
        long numMilliSecondsPerHour = 3600000;
        return (dateDifference < numMilliSecondsPerHour * numHours);
    }

    public void loadAd() {

        // Returns early only when a fresh ad is already held. A load that has not yet finished is
        // not tracked here.
        if (isAdAvailable()) {
            return;
        }

        loadCallback =
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        Log.d("AppOpenManager", "failed to load");
                    }

                    @Override
                    public void onAdLoaded(AppOpenAd ad) {
                        super.onAdLoaded(ad);
                        // The ad and its load time are stored together because isAdAvailable needs
                        // both.
                        appOpenAd = ad;
                        loadTime = (new Date()).getTime();
                    }
                };

        AdRequest request = createAdRequest();

        // Loads against the application context with portrait orientation. The result arrives
        // later through loadCallback, not as a return value.
        AppOpenAd.load(application, adUnitId, request,
                AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);
    }

    public boolean isAdAvailable() {
        // An ad older than four hours is treated as absent but stays in the field until a
        // dismissal, a show failure or a new load replaces it.
        return appOpenAd != null && wasLoadTimeLessThanNHoursAgo(4);
    }

    public void showAdIfAvailable() {

        // The static flag prevents stacking a second ad over one that is already showing.
        if (!isShowingAd && isAdAvailable()) {

            Log.d("AppOpenManager", "Will show ad.");

            FullScreenContentCallback fullScreenContentCallback =
                    new FullScreenContentCallback() {

                        @Override
                        public void onAdDismissedFullScreenContent() {
                            appOpenAd = null;
                            isShowingAd = false;
                            loadAd();
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            // The ad that failed is dropped and a new one requested.
                            appOpenAd = null;
                            loadAd();
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            isShowingAd = true;
                        }
                    };

            appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);

            // Uses whichever activity was most recently started or resumed, as recorded by the
            // callbacks below.
            appOpenAd.show(currentActivity);

        } else {
            Log.d("AppOpenManager", "Can not show ad.");

            // Asking for a new ad even when one can't be shown lets a later foreground event find
            // one ready.
            loadAd();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Recording the activity on both start and resume keeps currentActivity on the foreground
        // screen.
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Cleared when any activity is destroyed, not only when the tracked one is.
        currentActivity = null;
    }

    /**
     * ProcessLifecycleOwner sends ON_START when the app as a whole comes to the foreground, not
     * for each activity switch.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        showAdIfAvailable();
        Log.d("AppOpenManager", "onStart");
    }
}
