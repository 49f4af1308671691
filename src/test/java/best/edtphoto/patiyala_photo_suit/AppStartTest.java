/*
 * Launches the app from its launcher intent and checks what the splash leaves behind. It expects
 * the first screen, today's date stored as "stopendate" in the "dialogpref" preferences, and a
 * repeating daily alarm at the next 9:00 that targets Best_Photo_NotificationUtils. The default
 * time zone is picked so the local clock reads 15:xx, which puts the next 9:00 always tomorrow.
 */
package best.edtphoto.patiyala_photo_suit;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class AppStartTest {
    @Test
    public void splashStoresTodaySchedulesTheDailyReminderAndOpensTheFirstScreen() {
        // Started at 15:xx local time, past today's 9:00.
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // Worked example: at 22:xx UTC, (15 - 22 + 24) % 24 = 17, giving GMT+17:00, so the local
        // time is 15:xx the next day. The % 24 keeps the offset in 0..23, and %02d pads it to two
        // digits. The zone is set before launch so the app's dates and the test's Calendar use the
        // same zone.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT+%02d:00", (15 - utcHour + 24) % 24)));
        Activity screen = LaunchApp.launch();
        assertTrue(screen instanceof Best_Photo_AppFirstActivity);

        Context app = RuntimeEnvironment.getApplication();
        Calendar now = Calendar.getInstance();
        assertEquals(new SimpleDateFormat("dd-MM-yyyy").format(now.getTime()),
                app.getSharedPreferences("dialogpref", 0).getString("stopendate", null));

        AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarmManager).getNextScheduledAlarm();
        Calendar trigger = Calendar.getInstance();
        trigger.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(9, trigger.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, trigger.get(Calendar.MINUTE));
        // Being after now but less than a day ahead, with the clock at 15:xx, leaves only
        // tomorrow's 9:00.
        assertTrue("the next 9:00, tomorrow's", alarm.getTriggerAtMs() > now.getTimeInMillis()
                && alarm.getTriggerAtMs() - now.getTimeInMillis() < AlarmManager.INTERVAL_DAY);
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        // The alarm's PendingIntent is read back through its shadow to get the saved intent, whose
        // component must be the notification class.
        assertEquals(Best_Photo_NotificationUtils.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }
}
