/*
 * Checks, through the messages logged under the AppOpenManager tag, that an app-open ad requested
 * during the first start is shown once the app returns to the foreground. managerLogs keeps only
 * each entry's message text, so assertions compare ordered message lists. The log is cleared
 * between the two phases, so the last check sees only what the return to the foreground logged.
 */
package best.edtphoto.patiyala_photo_suit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(AppTestRunner.class)
public class AppOpenAdTest {
    static List<String> managerLogs() {
        return ShadowLog.getLogsForTag("AppOpenManager").stream().map(item -> item.msg).collect(Collectors.toList());
    }

    @Test
    public void anAdLoadedOnTheFirstStartShowsWhenTheAppComesBackToTheForeground() {
        ActivityController<Best_Photo_AppSplashActivity> splash = Robolectric.buildActivity(Best_Photo_AppSplashActivity.class).setup();
        // The process start finds no ad yet and requests one, which answers on the main looper.
        assertEquals(List.of("Can not show ad.", "onStart"), managerLogs());
        // Running the main looper lets the ad request's answer arrive, so an ad is held before the
        // app goes to the background.
        ShadowLooper.idleMainLooper();

        // Stopping the only activity sends the process to the background. Idling a full second
        // runs any lifecycle callbacks that were posted with a delay.
        splash.pause().stop();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ShadowLog.clear();
        splash.restart().resume();

        assertEquals(List.of("Will show ad.", "onStart"), managerLogs());
        assertFalse(AppOpenManager.isShowingAd);
    }
}
