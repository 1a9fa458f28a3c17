/*
 * Calls JumpIntentHandler.jumpToFeatureIfNeeded from a plain Robolectric activity and reads the
 * activity started next to see where each intent was routed. The action must be exactly
 * "jump_feature", while feature names are accepted in upper or lower case. The antivirus feature
 * is refused unless its params carry a package name, which is passed on to the started screen.
 */
package app.jump;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alsato.boost.antivirus.ui.activity.AntivirusAppsActivity;
import com.alsato.boost.mireria.ui.activity.PrepareScanJunkActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** The routing rules of jump intents: exact action, feature names in any case, the params some features need. */
@RunWith(RobolectricTestRunner.class)
public class JumpIntentHandlerTest {

    /**
     * The params bundle is attached only when non-null, so a null argument tests an intent with no
     * params extra at all.
     */
    private static Intent jump(String action, String feature, Bundle params) {
        Intent intent = new Intent(action).putExtra("to_feature", feature).putExtra("from_ui", "test");
        return params == null ? intent : intent.putExtra("params", params);
    }

    @Test
    public void routesByFeatureAndRefusesWhatItCannotOpen() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // An upper-case feature name still routes to PrepareScanJunkActivity, and true means a
        // screen was started.
        assertTrue(JumpIntentHandler.jumpToFeatureIfNeeded(activity, jump("jump_feature", "JUNK_CLEAN", null)));
        assertEquals(PrepareScanJunkActivity.class.getName(),
                Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        Bundle params = new Bundle();
        params.putString("avsa://package_name", "com.example.bad");
        // The package name is stored under the same key the started AntivirusAppsActivity intent
        // is then checked for.
        assertTrue(JumpIntentHandler.jumpToFeatureIfNeeded(activity, jump("jump_feature", "antivirus", params)));
        Intent antivirus = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(AntivirusAppsActivity.class.getName(), antivirus.getComponent().getClassName());
        assertEquals("com.example.bad", antivirus.getStringExtra("avsa://package_name"));

        // Each refusal returns false: an action differing only in case, an unknown feature,
        // antivirus with empty params, "news", and a null intent.
        assertFalse(JumpIntentHandler.jumpToFeatureIfNeeded(activity, jump("JUMP_FEATURE", "junk_clean", null)));
        assertFalse(JumpIntentHandler.jumpToFeatureIfNeeded(activity, jump("jump_feature", "no_such_feature", null)));
        assertFalse(JumpIntentHandler.jumpToFeatureIfNeeded(activity, jump("jump_feature", "antivirus", new Bundle())));
        assertFalse(JumpIntentHandler.jumpToFeatureIfNeeded(activity, jump("jump_feature", "news", null)));
        assertFalse(JumpIntentHandler.jumpToFeatureIfNeeded(activity, null));
        // The two earlier getNextStartedActivity calls emptied the queue, so null here proves that
        // none of the refused calls started anything.
        assertNull(Shadows.shadowOf(activity).getNextStartedActivity());
    }
}
