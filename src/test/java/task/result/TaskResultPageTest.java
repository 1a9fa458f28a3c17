/*
 * Drives the junk-clean screen under Robolectric with the "no_need_to_clean_junk" extra until its
 * result page appears, then checks that page's cards, the rate and share prompts it opens, the
 * rate dialog's star outcomes, and the auto boost offer. Each run builds a fresh
 * CleanJunkActivity, idles the main looper so delayed work runs, and drains the intents the page
 * started. Within one test, the "main" and "junk_clean" SharedPreferences carry over between
 * result pages. Prompt and auto boost state is read from those files. cleanToResultPage must run
 * before lastPage is read.
 */
package task.result;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.alsato.boost.common.ui.activity.RateStartsActivity;
import com.alsato.boost.main.ui.activity.AppShareActivity;
import com.alsato.boost.main.ui.activity.EnableFeaturesActivity;

import com.alsato.boost.mireria.ui.activity.CleanJunkActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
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
import lib.app.boost.autoboost.business.AutoBoostManager;
import ui.card.BaseCardView;

/** After a clean, the result page shows up to four suggestion cards, each opening its feature. */
@RunWith(RobolectricTestRunner.class)
public class TaskResultPageTest {

    @Test
    public void cleanEndsOnTheResultPageWhoseCardsOpenFeatures() {
        // Starts the same way as cleanToResultPage, but keeps the activity so its fragment and
        // cards can be inspected directly.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CleanJunkActivity.class)
                .putExtra("no_need_to_clean_junk", true);
        CleanJunkActivity activity = Robolectric.buildActivity(CleanJunkActivity.class, intent).setup().get();
        // Advances the main looper clock by 10 seconds so delayed work can run. The result
        // fragment must exist by then, or the assertion that follows fails.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        TaskResultFragment page = activity.resultFragment;
        assertNotNull(page);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);

        // The first result page also opens the rate prompt (tested below); the cards' screens come after it.
        while (Shadows.shadowOf(activity).getNextStartedActivity() != null) { }
        int cards = page.cardContainer.cards.size();
        // The bound counts every card view, including one without a title, which the loop skips as
        // the ad card.
        assertTrue(cards >= 1 && cards <= 5);
        Set<String> titles = new HashSet<>();
        int opened = 0;
        // HashSet.add returns false for a repeated title, so two cards with the same title fail
        // the test.
        for (Object card : page.cardContainer.cards) {
            View view = (View) card;
            TextView title = view.findViewById(R.id.tv_title);
            if (title == null) continue; // the ad card
            // Source 1 (junk clean) never suggests the storage card.
            assertTrue(titles.add(title.getText().toString()));
            assertTrue(!activity.getString(R.string.storage_space).contentEquals(title.getText()));
            // Idling after the click lets any posted work run. The started queue was drained
            // above, so the next intent taken can only come from this card.
            view.findViewById(R.id.btn_positive).performClick();
            ShadowLooper.idleMainLooper();
            Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
            // A click that starts nothing, or starts an implicit intent, is neither checked nor
            // counted. getActivityInfo throws NameNotFoundException for a component the manifest
            // does not declare.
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

    /**
     * Mode 0 is MODE_PRIVATE. The prompt tests read and write their flags through this file.
     */
    private static SharedPreferences mainPrefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("main", 0);
    }

    /** Runs a (no-junk) clean to its result page and returns the screens the page then opened. */
    private static List<Intent> cleanToResultPage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CleanJunkActivity.class)
                .putExtra("no_need_to_clean_junk", true);
        CleanJunkActivity activity = Robolectric.buildActivity(CleanJunkActivity.class, intent).setup().get();
        // Thirteen seconds matches the 10 plus 3 seconds the first test idles before reading the
        // cards.
        ShadowLooper.idleMainLooper(13, TimeUnit.SECONDS);
        // Overwritten on every call, so it always holds the activity of the latest result page.
        lastPage = activity;
        List<Intent> started = new ArrayList<>();
        // Collects every queued start in order. The list is therefore the complete set of screens
        // this page opened.
        for (Intent next; (next = Shadows.shadowOf(activity).getNextStartedActivity()) != null; ) started.add(next);
        return started;
    }

    /**
     * Null until cleanToResultPage first runs.
     */
    private static CleanJunkActivity lastPage;

    /** The rate or share prompt among the screens a result page opened, or null (never both). */
    private static Intent prompt(List<Intent> started) {
        Intent found = null;
        for (Intent i : started) {
            // An intent with no component maps to "", so it matches neither prompt class.
            String name = i.getComponent() == null ? "" : i.getComponent().getClassName();
            if (name.equals(RateStartsActivity.class.getName()) || name.equals(AppShareActivity.class.getName())) {
                // A second prompt in the same list finds found already set and fails here. This
                // enforces the rule that a page opens at most one prompt.
                assertNull(found);
                found = i;
            }
        }
        return found;
    }

    @Test
    public void resultPagesOpenTheRatePromptThenTheSharePrompt() {
        // 5 × 1024 × 1024 = 5,242,880 bytes, which the share prompt is expected to show as
        // "5.0MB".
        RuntimeEnvironment.getApplication().getSharedPreferences("junk_clean", 0).edit()
                .putLong("last_clean_junk_size", 5L * 1024 * 1024).apply();
        // First result page: the rate prompt; closed without rating, it asks again later.
        Intent rate = prompt(cleanToResultPage());
        assertEquals(RateStartsActivity.class.getName(), rate.getComponent().getClassName());
        // Building the activity from the captured intent stands in for the system launching it.
        RateStartsActivity rateScreen = Robolectric.buildActivity(RateStartsActivity.class, rate).setup().get();
        DialogFragment dialog = (DialogFragment) rateScreen.getSupportFragmentManager().findFragmentByTag("ActivityRateStarsDialogFragment");
        // Cancel must finish the screen but leave rate_never_show false, so later pages may still
        // prompt.
        dialog.getDialog().findViewById(R.id.btn_cancel).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(rateScreen.isFinishing());
        assertFalse(mainPrefs().getBoolean("rate_never_show", false));

        // Second: nothing. Third (a junk clean): the share prompt, with the last cleaned size.
        assertNull(prompt(cleanToResultPage()));
        Intent share = prompt(cleanToResultPage());
        assertEquals(AppShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("5.0MB", share.getStringExtra("clean_junk_size"));
        AppShareActivity shareScreen = Robolectric.buildActivity(AppShareActivity.class, share).setup().get();
        ShadowLooper.idleMainLooper();
        DialogFragment shareDialog = (DialogFragment) shareScreen.getSupportFragmentManager().findFragmentByTag("AppShareDialogFragment");
        // Sharing must hand off an ACTION_SEND with the size in its text. It must also set
        // rate_never_show, which the assertion below checks.
        shareDialog.getView().findViewById(R.id.btn_share).performClick();
        Intent sent = Shadows.shadowOf(shareScreen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("5.0MB"));
        assertTrue(mainPrefs().getBoolean("rate_never_show", false));

        // Once shared (or rated), neither prompt shows again, however many pages follow.
        mainPrefs().edit().putInt("task_result_show_times", 9).apply();
        assertNull(prompt(cleanToResultPage()));
    }

    @Test
    public void rateStarsOpenTheStoreForFiveAndFeedbackBelow() {
        // Both runs share one preferences file. The 3-star run therefore starts with
        // rate_never_show already set by the 5-star run.
        for (int stars : new int[]{5, 3}) {
            // Built without an intent, unlike the prompt test, which passes the intent the result
            // page started.
            RateStartsActivity screen = Robolectric.buildActivity(RateStartsActivity.class).setup().get();
            DialogFragment dialog = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("ActivityRateStarsDialogFragment");
            ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS); // the stars' hint animation
            ((RatingBar) dialog.getDialog().findViewById(R.id.ratingBar)).setRating(stars);
            dialog.getDialog().findViewById(R.id.btn_primary).performClick();
            ShadowLooper.idleMainLooper();
            Intent next = Shadows.shadowOf(screen).getNextStartedActivity();
            if (stars == 5) {
                // Five stars must open a VIEW intent whose URI names this package.
                assertEquals(Intent.ACTION_VIEW, next.getAction());
                assertTrue(next.getDataString().contains(screen.getPackageName()));
            } else {
                // Fewer than five stars must open a chooser that wraps a SENDTO intent.
                assertEquals(Intent.ACTION_CHOOSER, next.getAction());
                Intent mail = next.getParcelableExtra(Intent.EXTRA_INTENT);
                assertEquals(Intent.ACTION_SENDTO, mail.getAction());
            }
            assertTrue(mainPrefs().getBoolean("rate_never_show", false));
            assertTrue(screen.isFinishing());
        }
    }

    @Test
    public void theAutoBoostCardOpensItsOfferWhichTurnsItOn() {
        // Auto boost can be offered only with the permission to close background apps.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.KILL_BACKGROUND_PROCESSES);
        cleanToResultPage();
        Intent offer = null;
        // Clicks only the card titled with title_auto_boost. If no such card exists, offer stays
        // null and the check below throws.
        for (Object o : lastPage.resultFragment.cardContainer.cards) {
            View card = (View) o;
            TextView title = card.findViewById(R.id.tv_title);
            if (title != null && lastPage.getString(R.string.title_auto_boost).contentEquals(title.getText())) {
                card.findViewById(R.id.btn_positive).performClick();
                offer = Shadows.shadowOf(lastPage).getNextStartedActivity();
            }
        }
        assertEquals(EnableFeaturesActivity.class.getName(), offer.getComponent().getClassName());

        EnableFeaturesActivity screen = Robolectric.buildActivity(EnableFeaturesActivity.class, offer).setup().get();
        // The offer screen must show the auto boost row before the row's checkbox is ticked and
        // Use is pressed.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_auto_boost).getVisibility());
        ((CheckBox) screen.findViewById(R.id.cb_auto_boost)).setChecked(true);
        screen.findViewById(R.id.btn_use).performClick();
        assertTrue(screen.isFinishing());
        // Both the manager's enabled state and the "already prompted" flag must be set by the
        // single Use click.
        assertTrue(AutoBoostManager.getInstance(screen).isEnabled());
        assertTrue(mainPrefs().getBoolean("has_shown_enable_prompt_for_auto_boost", false));

        // Turned on, the next result page no longer offers it.
        cleanToResultPage();
        for (Object o : lastPage.resultFragment.cardContainer.cards) {
            View card = (View) o;
            TextView title = card.findViewById(R.id.tv_title);
            // A card with no title (the ad card) passes. Every titled card must differ from the
            // auto boost title.
            assertTrue(title == null || !lastPage.getString(R.string.title_auto_boost).contentEquals(title.getText()));
        }
    }
}
