package com.welvelix.common.appupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import alsato.antivirus.boost.applock.R;

/** The update prompt: shown for a newer version, opens the store, can be skipped; Google Play update with no update offered. */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Cleared so the Play test sees only the controller created by its own click.
        UpdateByGpController.instance = null;
    }

    private static UpdateController.VersionInfo version(long code, int mode) {
        UpdateController.VersionInfo info = new UpdateController.VersionInfo();
        info.versionCode = code;
        info.versionName = "5.5.0";
        info.updateMode = mode;
        info.descriptions = new String[]{"Faster scans"};
        info.openUrl = "market://details?id=" + RuntimeEnvironment.getApplication().getPackageName();
        return info;
    }

    /** Checks a version from a plain screen, which gets the dialog screen, and builds that screen. */
    private static UpdateDialogActivity check(UpdateController.VersionInfo info) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The dialog screen starts only for a version worth offering; no started activity means
        // nothing is offered.
        UpdateController.getInstance().checkUpdate(host, host.getApplicationContext(), info);
        Intent next = Shadows.shadowOf(host).getNextStartedActivity();
        if (next == null) return null;
        assertEquals(UpdateDialogActivity.class.getName(), next.getComponent().getClassName());
        UpdateDialogActivity shown = Robolectric.buildActivity(UpdateDialogActivity.class, next).setup().get();
        // Idling lets the dialog fragment show before its view is looked up.
        ShadowLooper.idleMainLooper();
        return shown;
    }

    private static View dialogView(FragmentActivity a) {
        // This tag must match the one the dialog screen uses, or the lookup returns null and the
        // next line throws.
        DialogFragment f = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("UpdateDialogFragmentInDialogActivity");
        return f.getDialog().getWindow().getDecorView();
    }

    @Test
    public void newerVersionIsOfferedAndUpdateOpensTheStorePage() {
        UpdateDialogActivity shown = check(version(50500, 1));
        View dialog = dialogView(shown);
        assertEquals(app.getString(R.string.update_title_with_version, "5.5.0"),
                ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        dialog.findViewById(R.id.btn_positive).performClick();
        ShadowLooper.idleMainLooper();
        Intent store = Shadows.shadowOf(shown).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());
        assertTrue(shown.isFinishing());
    }

    @Test
    public void versionCompareAndSkip() {
        // Not newer than this build (50409): nothing is shown.
        assertNull(check(version(50409, 1)));
        // Skipping stores the version; that version and older ones are not offered again, newer ones are.
        UpdateDialogActivity shown = check(version(50600, 1));
        // 50600 is newer than the build's 50409, so it is offered and can be skipped.
        dialogView(shown).findViewById(R.id.btn_skip).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(shown.isFinishing());
        assertNull(check(version(50600, 1)));
        // 50550 is newer than the build but not newer than the skipped 50600, so it stays hidden;
        // 50601 is shown.
        assertNull(check(version(50550, 1)));
        assertTrue(check(version(50601, 1)) != null);
    }

    @Test
    public void googlePlayUpdateAsksPlayWhichOffersNothing() {
        UpdateDialogActivity shown = check(version(50500, 2));
        dialogView(shown).findViewById(R.id.btn_positive).performClick();
        ShadowLooper.idleMainLooper();
        UpdateByGpController controller = UpdateByGpController.instance;
        // The Play controller exists only once the positive button of a mode-2 prompt has been
        // clicked.
        assertTrue(controller != null && controller.appUpdateManager != null);
        // Play reports no update: no flow starts and no "downloaded" prompt appears.
        assertNull(Shadows.shadowOf(shown).getNextStartedActivity());
        assertTrue(shown.isFinishing());

        // Once a flexible update has downloaded, the prompt offers the restart, which asks Play to complete it.
        UpdateByGpFlexibleDialogActivity downloaded = Robolectric.buildActivity(UpdateByGpFlexibleDialogActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        DialogFragment f = (DialogFragment) downloaded.getSupportFragmentManager().findFragmentByTag("UpdateDownloadedDialogFragment");
        assertTrue(f.getDialog().isShowing());
    }
}
