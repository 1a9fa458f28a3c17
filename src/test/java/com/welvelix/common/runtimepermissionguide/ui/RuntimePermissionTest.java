/*
 * Tests PermissionRequester and the request screen it starts for the camera permission.
 * askForCamera builds a fresh host, replaces the previous requester with a registered new one, and
 * requests CAMERA with a callback that appends each outcome to results. It then opens the request
 * screen that was started and taps Grant in its suggestion dialog. The tests feed outcomes back
 * through onRequestPermissionsResult or onActivityResult and read results in order; because
 * requester and results are fields, a second askForCamera in the same test keeps the earlier
 * outcomes.
 */
package com.welvelix.common.runtimepermissionguide.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import alsato.antivirus.boost.applock.R;
import permission.PermissionRequester;

/** A screen asks for a runtime permission through PermissionRequester; granted or denied for good. */
@RunWith(RobolectricTestRunner.class)
public class RuntimePermissionTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every callback value is appended, so the list keeps each outcome and its order across
     * requests.
     */
    private final List<Boolean> results = new ArrayList<>();
    /**
     * Kept between calls so askForCamera can unregister the requester of the previous host.
     */
    private PermissionRequester requester;

    /** The caller's side: a requester on a host screen, then the request screen it opens, with "Grant" tapped. */
    private RuntimePermissionRequestActivity askForCamera() {
        // A new host each call, so the next started activity read below belongs to this request
        // only.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // A screen unregisters its requester when it goes away.
        if (requester != null) requester.unregisterReceiver2();
        requester = new PermissionRequester(host, R.string.title_antivirus);
        requester.registerReceiver2();
        requester.requestPermissions(new String[]{Manifest.permission.CAMERA}, results::add);
        // The request screen intent the requester started from the host.
        Intent open = Shadows.shadowOf(host).getNextStartedActivity();
        RuntimePermissionRequestActivity a = Robolectric.buildActivity(RuntimePermissionRequestActivity.class, open).setup().get();
        // Runs queued work so the suggestion dialog fragment is added before the lookup.
        ShadowLooper.idleMainLooper();
        DialogFragment suggest = (DialogFragment) a.getSupportFragmentManager()
                .findFragmentByTag("SuggestGrantRuntimePermissionDialogFragment");
        ((androidx.appcompat.app.AlertDialog) suggest.getDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        // Idled after Grant so whatever the screen does next, asking the system or opening
        // settings, has run before the caller checks.
        ShadowLooper.idleMainLooper();
        return a;
    }

    @Test
    public void grantedPermissionRunsTheCallersCallback() {
        RuntimePermissionRequestActivity a = askForCamera();
        // The system request the screen made carried the camera permission first.
        assertEquals(Manifest.permission.CAMERA, Shadows.shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        // The user allows it in the system dialog.
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // Answers under the same request code the screen used, so the screen takes it as the reply
        // to its own request.
        a.onRequestPermissionsResult(Shadows.shadowOf(a).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowLooper.idleMainLooper();
        assertEquals(List.of(true), results);
        // The request screen finishes once the outcome has been reported.
        assertTrue(a.isFinishing());
    }

    @Test
    public void anInterruptedRequestIsNotTakenAsGranted() {
        RuntimePermissionRequestActivity a = askForCamera();
        // The system hands back empty results when the request is interrupted.
        a.onRequestPermissionsResult(Shadows.shadowOf(a).getLastRequestedPermission().requestCode, new String[0], new int[0]);
        // Empty arrays hold no grant, so the callback must report false.
        ShadowLooper.idleMainLooper();
        assertEquals(List.of(false), results);
    }

    @Test
    public void deniedForGoodSendsTheNextRequestToSettingsWithTheGuide() {
        RuntimePermissionRequestActivity first = askForCamera();
        // Denied on the first request; the second request in this test is then expected to go to
        // settings instead.
        first.onRequestPermissionsResult(Shadows.shadowOf(first).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        ShadowLooper.idleMainLooper();
        assertEquals(List.of(false), results);

        // Asked again: no system dialog, the app's settings page, and half a second later the guide over it.
        RuntimePermissionRequestActivity second = askForCamera();
        // Null means the second request made no system permission request at all.
        assertNull(Shadows.shadowOf(second).getLastRequestedPermission());
        // Advances the clock by 500 ms so the delayed start of the guide runs.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        // getNextStartedActivity takes the most recent intent first, so the guide, started after
        // the delay, comes out before the settings page.
        Intent guide = Shadows.shadowOf(second).getNextStartedActivity();
        Intent settings = Shadows.shadowOf(second).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals(RuntimePermissionGuideActivity.class.getName(), guide.getComponent().getClassName());
        RuntimePermissionGuideActivity shown = Robolectric.buildActivity(RuntimePermissionGuideActivity.class, guide).setup().get();
        // The guide text is built from desc_runtime_permission with the camera group's display
        // name.
        String camera = app.getString(permissionmodel.PermissionGroup.Camera.nameResId);
        assertEquals(app.getString(R.string.desc_runtime_permission, camera),
                ((TextView) shown.findViewById(R.id.tv_permission)).getText().toString());

        // Granted in settings: back on the request screen the result is read again and reported.
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // The settings page was opened for a result under the request code.
        second.onActivityResult(11145, 0, null);
        ShadowLooper.idleMainLooper();
        // False from the first request, then true from this one.
        assertEquals(List.of(false, true), results);
    }
}
