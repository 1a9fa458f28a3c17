package alsato.antivirus.boost.applock;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.alsato.boost.main.ui.activity.LandingActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start command (README): starts the app from its launcher activity the way the host does, follows the
 * screens it opens as a user would (accepting the agreement, tapping start on the engine screen), writes a PNG of
 * each to target/start-N.png and of the last one, the home screen, to target/start.png. Not a test of the suite
 * (the name does not end in Test); run with: mvn -B test -Dtest=StartLauncher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartLauncher {
    @Test
    public void start() throws Exception {
        // The launcher activity, driven through create, start and resume as the system would.
        Activity activity = Robolectric.buildActivity(LandingActivity.class).setup().get();
        // At most 8 screens are followed, so a screen that keeps opening others cannot loop
        // forever.
        for (int i = 0; i < 8; i++) {
            ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
            android.content.Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
            if (next == null) {
                // The landing screen waits for the cold-start ad on its own thread, in real time.
                for (int wait = 0; wait < 20 && next == null; wait++) {
                    Thread.sleep(250);
                    ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
                    next = Shadows.shadowOf(activity).getNextStartedActivity();
                }
            }
            if (next == null) {
                // Only the agreement screen and the engine screen are tapped through; any other
                // screen without a started activity ends the walk.
                View button = activity.findViewById(activity instanceof com.alsato.boost.main.ui.activity.AgreementActivity
                        ? R.id.btn_agree : R.id.btn_start);
                if (button == null || !(activity instanceof com.alsato.boost.main.ui.activity.AgreementActivity
                        || activity instanceof com.alsato.boost.main.ui.activity.InitEngineActivity)) break;
                snapshot(activity, new File("target/start-" + i + ".png"));
                // Lets delayed work on the main looper finish before the tap.
                ShadowLooper.idleMainLooper(12, java.util.concurrent.TimeUnit.SECONDS);
                button.performClick();
                next = Shadows.shadowOf(activity).getNextStartedActivity();
            }
            if (next == null) break;
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            activity = Robolectric.buildActivity(cls, next).setup().get();
        }
        // Runs what is still queued so the last screen is drawn fully laid out.
        ShadowLooper.idleMainLooper();
        File out = new File("target/start.png");
        snapshot(activity, out);
        System.out.println("Started " + activity.getClass().getName() + "; screenshot: " + out.getAbsolutePath());
    }

    private static void snapshot(Activity activity, File out) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The decor view's size follows the configured w360dp-h640dp-xhdpi screen.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
    }
}
