/*
 * Exercises the break-in alert screens against real report storage. report() writes a small PNG
 * into a reports folder and inserts its row through BreakInReporter; rows() counts the table
 * directly, so storage can be compared with what the adapter shows. The first test lists three
 * reports, opens the newest, deletes one by long press and then the rest through edit mode,
 * checking rows, adapter size and files after each step. The second registers a front camera, then
 * walks through the permission guide, the alert settings and the tip shown when the camera
 * permission is missing.
 */
package com.alsato.boost.applock.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;

import com.alsato.boost.applock.AppLockTestKit;
import com.welvelix.common.ui.view.TitleBar;

import alsato.antivirus.boost.applock.R;
import applock.BreakInReporter;
import applock.storage.BreakInAlertColumns;

/** The break-in alert screens: the list, one alert, deleting, the settings and the camera permission. */
@RunWith(RobolectricTestRunner.class)
public class BreakInAlertScreensTest {

    @Before
    public void setUp() {
        AppLockTestKit.reset();
    }

    @After
    public void tearDown() {
        AppLockTestKit.reset();
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static SharedPreferences prefs() {
        return app().getSharedPreferences("app_lock", 0);
    }

    /** A report as PhotoSaveTask stores it: a photo file under the reports folder and its row. */
    static File report(String name, long time) throws Exception {
        // Photos live in a "BreakInReports" folder inside the app's external pictures directory;
        // the delete-all check at the end expects this folder itself to be gone.
        File dir = new File(app().getExternalFilesDir(Environment.DIRECTORY_PICTURES), "BreakInReports");
        // The result is ignored because the folder already exists after the first call.
        dir.mkdirs();
        File photo = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A real 8x8 PNG, so the detail screen has an image it can decode into a drawable.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        BreakInAlertColumns.BreakInAlertItem item = new BreakInAlertColumns.BreakInAlertItem();
        item.photoPath = photo.getAbsolutePath();
        item.timestamp = time;
        // These fields complete the row; the tests only check timestamp and photoPath.
        item.lockingType = 2;
        item.wrongAttemptCode = "9999";
        item.packageName = "com.whatsapp";
        // Inserted through the reporter's own reportStorage, which is the same table that rows()
        // counts.
        BreakInReporter.getInstance(app()).reportStorage.insertReport(item);
        return photo;
    }

    static int rows() {
        // Counts "break_in_report" rows straight from the database, apart from the adapter;
        // try-with-resources closes the cursor even if counting throws.
        try (Cursor c = BreakInReporter.getInstance(app()).reportStorage.database.getReadableDatabase()
                .query("break_in_report", null, null, null, null, null, null)) {
            return c.getCount();
        }
    }

    /**
     * Taps the positive button of the dialog the fragment holds; the cast needs that dialog to be
     * an appcompat AlertDialog.
     */
    static void confirm(DialogFragment dialog) {
        ((androidx.appcompat.app.AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void alertsAreListedNewestFirstShownAndDeleted() throws Exception {
        // Distinct timestamps of 1000, 2000 and 3000 make the order checkable: PS_3 must come
        // first.
        File older = report("PS_1", 1000L);
        File newer = report("PS_2", 2000L);
        File newest = report("PS_3", 3000L);

        BreakInAlertListActivity list = Robolectric.buildActivity(BreakInAlertListActivity.class).setup().get();
        // Polled rather than asserted at once, since the adapter may fill after setup returns;
        // waitFor returns false if the condition never holds.
        assertTrue(AppLockTestKit.waitFor(() -> list.adapter.getItemCount() == 3));
        assertEquals(3000L, list.adapter.getAlertAt(0).timestamp);
        // Position 2 holds the oldest report, so the list runs by timestamp from newest to oldest.
        assertEquals(1000L, list.adapter.getAlertAt(2).timestamp);

        RecyclerView rv = list.findViewById(R.id.rv_alerts);
        // Lays out the RecyclerView so getChildAt returns bound item views.
        AppLockTestKit.layoutAll(rv);
        // A tap that lands while the list is being refreshed is ignored.
        list.adapter.notifyDataSetChanged();
        rv.getChildAt(0).performClick();
        assertNull(Shadows.shadowOf(list).getNextStartedActivity());
        // Laying out again completes the refresh, so the next tap counts.
        AppLockTestKit.layoutAll(rv);
        rv.getChildAt(0).performClick();
        Intent detailIntent = Shadows.shadowOf(list).getNextStartedActivity();
        // Child 0 is the newest report, so its photo path is the one sent in the "photo_path"
        // extra.
        assertEquals(newest.getAbsolutePath(), detailIntent.getStringExtra("photo_path"));
        BreakInAlertDetailActivity detail = Robolectric.buildActivity(BreakInAlertDetailActivity.class, detailIntent).setup().get();
        // A non-null drawable shows the detail screen decoded the PNG written by report().
        assertNotNull(((ImageView) detail.findViewById(R.id.iv_photo)).getDrawable());

        // Long press deletes one alert and its photo.
        AppLockTestKit.layoutAll(rv);
        // Child 2 is the oldest report, PS_1, whose photo is expected to be deleted with its row.
        rv.getChildAt(2).performLongClick();
        // Runs the pending transaction so the confirm dialog can be found by its tag.
        ShadowLooper.idleMainLooper();
        confirm((DialogFragment) list.getSupportFragmentManager().findFragmentByTag("DeleteOneAlertConfirmDialogFragment"));
        // Storage and adapter must both drop to 2, and the newer photo remaining shows that only
        // one file was removed.
        assertTrue(AppLockTestKit.waitFor(() -> rows() == 2 && list.adapter.getItemCount() == 2));
        assertFalse(older.exists());
        assertTrue(newer.exists());

        // Edit mode, select all, delete: every alert and the photo folder go.
        TitleBar titleBar = list.findViewById(R.id.title_bar);
        ((android.view.ViewGroup) titleBar.findViewById(R.id.ll_right_button_container)).getChildAt(0)
                .findViewById(R.id.ib_right_button).performClick();
        // The title-bar button has just switched the list to edit mode; laying out again binds the
        // items in that mode before select-all.
        AppLockTestKit.layoutAll(rv);
        list.selectAllCheckBox.performClick();
        // Select-all covers exactly the two alerts left.
        assertEquals(2, list.adapter.selectedAlerts.size());
        list.deleteImageView.performClick();
        ShadowLooper.idleMainLooper();
        confirm((DialogFragment) list.getSupportFragmentManager().findFragmentByTag("DeleteConfirmDialogFragment"));
        assertTrue(AppLockTestKit.waitFor(() -> rows() == 0 && list.adapter.getItemCount() == 0));
        assertFalse(newest.exists());
        // After everything is deleted, the reports folder itself is removed as well as its files.
        assertFalse(newer.getParentFile().exists());
    }

    @Test
    public void settingsAndTheCameraPermission() {
        // Registers a front-facing camera at index 0 and reports the any-camera feature, so the
        // break-in screens have a camera to find.
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        Shadows.shadowOf(app().getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_CAMERA_ANY, true);

        // Advanced tab -> break-in alerts: the guide asks for the camera first.
        AppLockMainActivity main = Robolectric.buildActivity(AppLockMainActivity.class).setup().get();
        // The item is found by its visible text anywhere in the window, so its place in the layout
        // does not matter.
        AppLockTestKit.clickText(main.getWindow().getDecorView(), main.getString(R.string.item_text_applock_break_in_alert));
        Intent guideIntent = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(BreakInAlertPermissionGuideActivity.class.getName(), guideIntent.getComponent().getClassName());
        BreakInAlertPermissionGuideActivity guide = Robolectric.buildActivity(BreakInAlertPermissionGuideActivity.class, guideIntent).setup().get();
        // With the camera permission not yet granted, the grant button leaves alerts off.
        guide.findViewById(R.id.btn_grant).performClick();
        assertFalse(prefs().getBoolean("break_in_alert_enabled", false));
        Shadows.shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        guide.findViewById(R.id.btn_grant).performClick();
        // Once the permission is granted, the same button turns alerts on and opens the alert
        // list.
        assertTrue(prefs().getBoolean("break_in_alert_enabled", false));
        assertEquals(BreakInAlertListActivity.class.getName(),
                Shadows.shadowOf(guide).getNextStartedActivity().getComponent().getClassName());

        // Settings: off, then the wrong-code count.
        BreakInAlertSettingActivity settings = Robolectric.buildActivity(BreakInAlertSettingActivity.class).setup().get();
        // The guide left alerts on, so this click turns them off; the read below uses default true
        // so a missing key fails.
        settings.alertEnabledItem.performClick();
        assertFalse(prefs().getBoolean("break_in_alert_enabled", true));
        AppLockTestKit.clickText(settings.findViewById(R.id.tl_main), settings.getString(R.string.item_text_wrong_attempts_to_take_photo));
        ShadowLooper.idleMainLooper();
        DialogFragment countDialog = (DialogFragment) settings.getSupportFragmentManager().findFragmentByTag("BreakInAlertDialogFragment");
        ListView choices = countDialog.getDialog().findViewById(R.id.lv_list);
        // Clicks the choice at position 2 with id 2; the stored wrong-attempt count becomes 3, and
        // the default of 1 makes an unwritten key fail.
        choices.performItemClick(choices.getAdapter().getView(2, null, choices), 2, 2);
        assertEquals(3, prefs().getInt("wrong_password_entries_count", 1));

        // Without the camera permission, turning alerts on shows the tip instead.
        Shadows.shadowOf(app()).denyPermissions(Manifest.permission.CAMERA);
        // Alerts are off here, so this click tries to turn them on while the permission is denied.
        settings.alertEnabledItem.performClick();
        // The flag stays false and the camera-permission tip screen is started instead.
        assertFalse(prefs().getBoolean("break_in_alert_enabled", false));
        assertEquals(EnableCameraPermissionTipDialogActivity.class.getName(),
                Shadows.shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }
}
