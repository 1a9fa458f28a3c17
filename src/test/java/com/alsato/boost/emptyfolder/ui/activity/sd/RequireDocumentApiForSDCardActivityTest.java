/*
 * Tests the SD-card write-access flow. Started with a "usage" extra, the screen shows a request
 * dialog whose authorize button counts the request and opens a guide screen. The guide's result
 * leads to the document-tree picker, and a cancelled pick brings the dialog back with an
 * authorize-again button. Without the extra the screen finishes at once. Results are handed over
 * by hand with receiveResult, so the order of starts and results is exactly what the test feeds
 * in.
 */
package com.alsato.boost.emptyfolder.ui.activity.sd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import alsato.antivirus.boost.applock.R;

/** The SD-card write-access screens. Nothing in the tree starts this screen yet (its caller is missing); it is started as that caller would, with a "usage". */
@RunWith(RobolectricTestRunner.class)
public class RequireDocumentApiForSDCardActivityTest {

    /**
     * Idles the main looper so a pending dialog fragment is committed, then returns the
     * AlertDialog it holds. A tag with no fragment gives a NullPointerException here.
     */
    private static AlertDialog dialog(androidx.fragment.app.FragmentActivity activity, String tag) {
        ShadowLooper.idleMainLooper();
        return (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    @Test
    public void authorizeShowsTheGuideThenThePickerAndACancelledPickShowsTheFailure() {
        // Supplies the usage extra; the second test shows that without it the screen finishes
        // during setup.
        Intent start = new Intent().putExtra("usage", 0);
        RequireDocumentApiForSDCardActivity activity = Robolectric.buildActivity(RequireDocumentApiForSDCardActivity.class, start).setup().get();
        AlertDialog ask = dialog(activity, "dialog_tag_request_sdcard_permission");
        assertEquals(activity.getString(R.string.authorize), ask.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());

        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent guide = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(HowToEnableDocumentApiPermissionActivity.class.getName(), guide.getComponent().getClassName());
        // Each authorize press raises request_sdcard_permission_times in the empty_folder
        // preferences, which starts from 0.
        assertEquals(1, activity.getSharedPreferences("empty_folder", 0).getInt("request_sdcard_permission_times", 0));

        // The guide closes with its button; then the tree picker opens.
        HowToEnableDocumentApiPermissionActivity guideActivity = Robolectric.buildActivity(HowToEnableDocumentApiPermissionActivity.class, guide).setup().get();
        dialog(guideActivity, "RequestSdcardPermissionDialogFragment").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(guideActivity.isFinishing());
        // Activities built separately exchange no results, so the guide's OK is delivered to the
        // first screen by hand; that result is what starts the picker.
        Shadows.shadowOf(activity).receiveResult(guide, Activity.RESULT_OK, null);
        Intent picker = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.getAction());

        // A cancelled pick shows the request dialog again under the same tag, now labelled to
        // authorize again.
        Shadows.shadowOf(activity).receiveResult(picker, Activity.RESULT_CANCELED, null);
        AlertDialog failed = dialog(activity, "dialog_tag_request_sdcard_permission");
        assertEquals(activity.getString(R.string.authorize_again), failed.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());

        // Cancel leaves the screen.
        failed.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutAPurposeTheScreenCloses() {
        RequireDocumentApiForSDCardActivity activity = Robolectric.buildActivity(RequireDocumentApiForSDCardActivity.class).setup().get();
        assertTrue(activity.isFinishing());
    }
}
