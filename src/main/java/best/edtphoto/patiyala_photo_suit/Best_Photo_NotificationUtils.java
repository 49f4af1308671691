/*
 * Posts one reminder notification each time the broadcast arrives, creating its channel first on
 * Android 8 and higher where notifications need one. Tapping it opens the splash activity and
 * dismisses the notification.
 */
package best.edtphoto.patiyala_photo_suit;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

/**
 * Receiver of the splash screen's daily alarm. It posts a reminder whose tap opens the app.
 */
public class Best_Photo_NotificationUtils extends BroadcastReceiver {
    /**
     * Shared by the channel and the builder; the two must match.
     */
    static final String CHANNEL_ID = "daily_reminder";
    /**
     * A fixed id makes each new reminder replace the previous one instead of stacking.
     */
    static final int NOTIFICATION_ID = 1;

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Daily reminder", NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent openApp = new Intent(context, Best_Photo_AppSplashActivity.class);
        // NEW_TASK is needed to start an activity from a receiver's context; CLEAR_TOP brings an
        // existing splash instance forward over those above it.
        openApp.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The mutability flag is required for PendingIntents on Android 12 and higher.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, openApp, PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.btn_suit)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText("Try a new suit on your photo today")
                .setContentIntent(contentIntent)
                .setAutoCancel(true);
        manager.notify(NOTIFICATION_ID, builder.build());
    }
}
