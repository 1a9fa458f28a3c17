package task.result;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import com.alsato.boost.mireria.ui.activity.CleanJunkActivity;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import alsato.antivirus.boost.applock.R;
import ui.card.BaseCardView;

/** After a clean, the result page shows up to four suggestion cards, each opening its feature. */
@RunWith(RobolectricTestRunner.class)
public class TaskResultPageTest {

    @Test
    public void cleanEndsOnTheResultPageWhoseCardsOpenFeatures() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CleanJunkActivity.class)
                .putExtra("no_need_to_clean_junk", true);
        CleanJunkActivity activity = Robolectric.buildActivity(CleanJunkActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        TaskResultFragment page = activity.resultFragment;
        assertNotNull(page);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);

        int cards = page.cardContainer.cards.size();
        assertTrue(cards >= 1 && cards <= 5);
        Set<String> titles = new HashSet<>();
        int opened = 0;
        for (Object card : page.cardContainer.cards) {
            View view = (View) card;
            TextView title = view.findViewById(R.id.tv_title);
            if (title == null) continue; // the ad card
            // Source 1 (junk clean) never suggests the storage card.
            assertTrue(titles.add(title.getText().toString()));
            assertTrue(!activity.getString(R.string.storage_space).contentEquals(title.getText()));
            view.findViewById(R.id.btn_positive).performClick();
            ShadowLooper.idleMainLooper();
            Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                try {
                    activity.getPackageManager().getActivityInfo(next.getComponent(), 0);
                } catch (PackageManager.NameNotFoundException e) {
                    throw new AssertionError("not in the manifest: " + next.getComponent());
                }
                opened++;
            }
        }
        assertTrue(opened >= 1);

        // The title bar's back button leaves the result page (no interstitial fills).
        page.getView().findViewById(R.id.title_bar).findViewById(R.id.th_btn_title_left_button).performClick();
        assertTrue(activity.isFinishing());
    }
}
