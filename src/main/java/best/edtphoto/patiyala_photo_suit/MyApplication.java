/*
 * Runs once per process, before any activity starts. It starts the Mobile Ads SDK with an empty
 * completion callback and constructs an AppOpenManager with this application.
 */
package best.edtphoto.patiyala_photo_suit;

import android.app.Application;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MyApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // Activities call MobileAds.initialize again in their own onCreate; this call starts the
        // SDK before the first of them runs.
        MobileAds.initialize (this, new OnInitializationCompleteListener () {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        AppOpenManager appOpenManager = new AppOpenManager(this);
    }
}
