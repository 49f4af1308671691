/*
 * Gives tests a shared way to launch the app, and adds a test that saves a picture of the screen
 * it reaches. launch reads the launcher intent from the package manager, builds that activity,
 * moves the main looper 3 seconds forward so the splash's delayed start can fire, then builds the
 * activity the splash started. start builds any activity named by an intent's component.
 * AppStartTest relies on launch, which follows one hop: the splash, then the screen it opens.
 */
package best.edtphoto.patiyala_photo_suit;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app the way Android would: the manifest's launcher activity, through MyApplication,
 * with the main looper run past the splash; each started activity is then created in turn. Writes
 * a PNG of the screen it reaches to target/screen.png. Run: see README.
 */
@RunWith(AppTestRunner.class)
public class LaunchApp {
    static Activity launch() {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity activity = start(intent);
        // The three seconds must cover the splash's wait; if it waits longer, nothing is started
        // yet and assertNotNull fails.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull("the splash opens the next screen", next);
        return start(next);
    }

    @SuppressWarnings("unchecked")
    static Activity start(Intent intent) {
        try {
            // The class is loaded by its component name, and the unchecked cast takes it to be an
            // Activity. A missing class becomes an AssertionError, which JUnit reports as a test
            // failure.
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void startApp() throws Exception {
        Activity screen = launch();
        // Runs what the second screen posted during setup before its window is drawn.
        ShadowLooper.idleMainLooper();
        View root = screen.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory, and FileOutputStream throws if
        // the target folder is missing.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Reached " + screen.getClass().getSimpleName() + "; wrote target/screen.png");
    }
}
