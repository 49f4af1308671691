/*
 * Checks under Robolectric that setting up the splash activity schedules an alarm whose saved
 * intent, handed to the notification receiver, posts exactly one notification. That notification
 * must be titled with the app name and sit on a channel that was created. Tapping it must open the
 * splash activity through an immutable activity PendingIntent.
 */
package best.edtphoto.patiyala_photo_suit;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPendingIntent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest {
    @Test
    public void theDailyAlarmPostsANotificationThatOpensTheApp() {
        Application app = RuntimeEnvironment.getApplication();
        // setup() takes the activity through create, start and resume, and the test relies on that
        // path having scheduled the alarm; with none, getNextScheduledAlarm gives null and the
        // next line throws.
        Robolectric.buildActivity(Best_Photo_AppSplashActivity.class).setup();
        AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Rather than letting the alarm fire, the intent saved in its PendingIntent is taken out
        // and delivered to the receiver by hand.
        Intent alarm = shadowOf(shadowOf(alarmManager).getNextScheduledAlarm().operation).getSavedIntent();

        new Best_Photo_NotificationUtils().onReceive(app, alarm);

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals(app.getString(R.string.app_name), notification.extras.getString(Notification.EXTRA_TITLE));
        // Passes only if the channel the notification names was created, since
        // getNotificationChannel gives null for an unknown id and getId would then throw.
        assertEquals(notification.getChannelId(), manager.getNotificationChannel(notification.getChannelId()).getId());
        ShadowPendingIntent open = shadowOf(notification.contentIntent);
        assertTrue(open.isActivityIntent() && open.isImmutable());
        assertEquals(Best_Photo_AppSplashActivity.class.getName(), open.getSavedIntent().getComponent().getClassName());
    }
}
