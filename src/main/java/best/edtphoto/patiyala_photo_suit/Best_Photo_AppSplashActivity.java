/*
 * Shows the splash screen while it starts loading an interstitial ad, resets and date-stamps the
 * dialogpref preferences, and schedules a repeating daily 9:00 broadcast to
 * Best_Photo_NotificationUtils. It then opens the first activity: at once if
 * Best_Photo_AppFirstActivity.appStarted is set, otherwise after a 3-second Handler delay. On the
 * delayed path, the interstitial is shown only if it finished loading within that time. onDestroy
 * removes the delayed runnable if it is still pending.
 */
package best.edtphoto.patiyala_photo_suit;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class Best_Photo_AppSplashActivity extends Activity {
    private InterstitialAd interstitialAd;
    String TAG = "Full_ads";
    private final Handler handler = new Handler();
    /**
     * Kept in a field so that onDestroy can remove this exact runnable from the handler.
     */
    private final Runnable openFirst = () -> openFirstActivity();

    private void openFirstActivity() {
        startActivity(new Intent(this, Best_Photo_AppFirstActivity.class));
        // The interstitial is shown after the next activity has been started. If it did not load
        // within the wait, the field is null and nothing is shown.
        showInterstitialAd();
        finish();
    }

    private void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this, getString(R.string.full), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Log.i(TAG, loadAdError.getMessage());
                // Set to null so that showInterstitialAd skips the show.
                interstitialAd = null;
            }

            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                Best_Photo_AppSplashActivity.this.interstitialAd = interstitialAd;
                Log.i(TAG, "onAdLoaded");
            }
        });
    }

    private void showInterstitialAd() {
        if (interstitialAd != null) {
            interstitialAd.show(this);
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.best_photo_activity_app_splash);

        loadInterstitialAd();

        SharedPreferences sharedPreferences = getSharedPreferences("dialogpref", MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        // Putting null into SharedPreferences removes the key. commit writes synchronously before
        // the next editor is opened.
        edit.putString("digpref", null);
        edit.commit();
        edit = sharedPreferences.edit();
        Calendar instance = Calendar.getInstance();
        edit.putString("stopendate", new SimpleDateFormat("dd-MM-yyyy").format(instance.getTime()));
        edit.commit();

        // Daily notification alarm at 9:00
        Calendar calSet = (Calendar) instance.clone();
        // First trigger is the next 9:00 (tomorrow once today's has passed), then it repeats daily.
        calSet.set(Calendar.HOUR_OF_DAY, 9);
        calSet.set(Calendar.MINUTE, 0);
        calSet.set(Calendar.SECOND, 0);
        if (calSet.before(instance)) {
            calSet.add(Calendar.DATE, 1);
        }

        Intent intent = new Intent(this, Best_Photo_NotificationUtils.class);
        // From API 31, a PendingIntent must declare whether it is mutable, so FLAG_IMMUTABLE is
        // added there.
        int flag = PendingIntent.FLAG_UPDATE_CURRENT;

        if (Build.VERSION.SDK_INT >= 31)
            flag = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;

        // Request code 0 and the same intent give the same PendingIntent on every launch, so
        // setRepeating replaces the earlier alarm instead of adding another.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this,
                0, intent, flag);
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        // RTC_WAKEUP fires on wall-clock time and wakes the device; the interval is one day.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calSet.getTimeInMillis(),
                AlarmManager.INTERVAL_DAY, pendingIntent);

        // Resets the static selected asset name to its default on every launch.
        Best_Photo_SelectAssetActivity.selectedName = "a01.webp";
        // When appStarted is set, the wait and the interstitial are both skipped.
        if (Best_Photo_AppFirstActivity.appStarted) {
            Best_Photo_AppSplashActivity.this.startActivity(new Intent(Best_Photo_AppSplashActivity.this, Best_Photo_AppFirstActivity.class));
            finish();
        } else {
            handler.postDelayed(openFirst, 3000);
        }
    }

    @Override
    protected void onDestroy() {
        // A splash closed within the wait opens nothing.
        handler.removeCallbacks(openFirst);
        super.onDestroy();
    }
}
