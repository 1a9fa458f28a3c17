/*
 * Builds the app lock's advanced-settings list and sends taps on its entries to the matching
 * screens. onCreate makes a permission requester and registers its receiver, and onDestroy
 * unregisters it. onCreateView adds the break-in alert entry only when a front-facing camera is
 * found, and always adds the disguise lock entry. One click listener switches on the tapped
 * entry's id. It chooses between a guide screen and the feature screen from flags in the
 * "app_lock" preferences.
 */
package applock.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.alsato.boost.applock.ui.activity.BreakInAlertListActivity;
import com.alsato.boost.applock.ui.activity.BreakInAlertPermissionGuideActivity;
import com.alsato.boost.applock.ui.activity.DisguiseLockActivity;
import com.alsato.boost.applock.ui.activity.DisguiseLockGuideActivity;
import com.welvelix.common.ui.thinklist.ThinkList;

import alsato.antivirus.boost.applock.R;

import java.util.ArrayList;

import app.core2.CrashReporter;
import listitem.JunkItem;
import listitem.JunkItemFactory;
import listitem.ThinkItemAdapter;
import mvpview.MvpFragment;
import applock.BreakInReporter;
import permission.PermissionRequester;

public class AppLockAdvancedFragment extends MvpFragment {

    /**
     * One listener instance serves both entries; onItemClick tells them apart by childPosition
     * values 1 and 2, the same ids given to the entries.
     */
    public final AdvancedItemClickListener itemClickListener = new AdvancedItemClickListener();
    /**
     * The camera permission is the only one checked before the break-in alert list is opened.
     */
    public final String[] permissions = {"android.permission.CAMERA"};
    /**
     * Set in onCreate and read by onDestroy and the click listener, so both rely on onCreate
     * having run first.
     */
    public PermissionRequester presenter;

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        PermissionRequester presenter = new PermissionRequester(getContext(), R.string.title_break_in_alerts);
        this.presenter = presenter;
        // Registered here and unregistered in onDestroy, so the two calls stay paired over the
        // fragment's lifetime.
        presenter.registerReceiver2();
    }

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_applock_advanced, container, false);

        ArrayList junkItemList = new ArrayList<>();

        // Stays false unless a front-facing camera is actually found, so any failure below leaves
        // the break-in alert entry out.
        boolean isSystemSupportCamera = false;
        BreakInReporter breakInReporter = BreakInReporter.getInstance(getContext());
        boolean hasCameraFeature;
        // The feature query goes through the reporter's application context; an exception is
        // logged and treated as having no camera.
        try {
            hasCameraFeature = breakInReporter.appContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
        } catch (Exception e) {
            BreakInReporter.LOG.logError("Exception", e);
            hasCameraFeature = false;
        }
        if (hasCameraFeature) {
            // Walks camera indices from 0 up to the count and stops at the first front-facing one.
            // With 2 cameras where index 1 faces front, both are read and the flag is set on the
            // second.
            try {
                Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
                int cameraNum = Camera.getNumberOfCameras();
                int index = 0;
                while (true) {
                    if (index >= cameraNum) {
                        break;
                    }
                    Camera.getCameraInfo(index, cameraInfo);
                    if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                        isSystemSupportCamera = true;
                        break;
                    }
                    index++;
                }
            } catch (Exception e) {
                BreakInReporter.LOG.logError("Exception", e);
                CrashReporter.getInstance().reportException(e);
            }
        }
        // Item ids: 1 is break-in alerts, 2 is disguise lock
        JunkItem.ItemClickListener itemClickListener = this.itemClickListener;
        if (isSystemSupportCamera) {
            JunkItemFactory breakInAlerts = new JunkItemFactory(getContext(), 1,
                    getString(R.string.item_text_applock_break_in_alert));
            breakInAlerts.setComment(getString(R.string.item_comment_applock_break_in_alert));
            breakInAlerts.setBigIcon(R.drawable.ic_vector_camera);
            breakInAlerts.setThinkItemClickListener(itemClickListener);
            junkItemList.add(breakInAlerts);
        }
        // The disguise entry is added in every case, so the list always has at least one row.
        JunkItemFactory disguise = new JunkItemFactory(getContext(), 2,
                getString(R.string.item_text_applock_disguise));
        disguise.setComment(getString(R.string.item_comment_applock_disguise));
        disguise.setBigIcon(R.drawable.ic_vector_disguise);
        disguise.setThinkItemClickListener(itemClickListener);
        junkItemList.add(disguise);

        ThinkList thinkList = root.findViewById(R.id.tl_advanced);
        // Display order follows insertion: break-in alerts, when present, comes before disguise.
        ThinkItemAdapter junkItemAdapter = new ThinkItemAdapter(junkItemList);
        thinkList.setAdapter(junkItemAdapter);

        return root;
    }

    @Override
    public final void onDestroy() {
        // Balances the receiver registration done in onCreate.
        presenter.unregisterReceiver2();
        super.onDestroy();
    }

    /**
     * An inner class, so it can reach the fragment's activity, context, presenter and permissions
     * list.
     */
    private final class AdvancedItemClickListener implements JunkItem.ItemClickListener {

        @Override
        public final void onItemClick(int groupPosition, int childPosition) {
            // A detached fragment has no activity; both cases then return without starting
            // anything.
            FragmentActivity activity = getActivity();
            // Ids other than 1 and 2 match no case and the tap is ignored.
            switch (childPosition) {
                case 1:
                    if (activity == null) {
                        return;
                    }

                    // The guide is shown if it was never shown before, or if alerts are enabled
                    // but the camera permission is missing; otherwise the alert list opens.
                    boolean showPermissionGuide = false;
                    // Mode 0 is private mode; the same "app_lock" file holds the guide flag and
                    // the enabled flag.
                    SharedPreferences preferences = getContext().getSharedPreferences("app_lock", 0);
                    if (!(preferences != null && preferences.getBoolean("has_shown_break_in_alert_permission_guide", false))) {
                        showPermissionGuide = true;
                    } else {
                        SharedPreferences prefs = getContext().getSharedPreferences("app_lock", 0);
                        // Example: guide already shown, alerts enabled and camera denied gives the
                        // guide. With alerts disabled the list opens even without the permission.
                        if ((prefs != null && prefs.getBoolean("break_in_alert_enabled", false))
                                && !presenter.hasPermissions(permissions)) {
                            showPermissionGuide = true;
                        }
                    }

                    if (showPermissionGuide) {
                        activity.startActivity(new Intent(activity, BreakInAlertPermissionGuideActivity.class));
                    } else {
                        activity.startActivity(new Intent(activity, BreakInAlertListActivity.class));
                    }
                    break;
                case 2:
                    if (activity == null) {
                        return;
                    }

                    boolean shownDisguiseLockGuide = false;
                    // Read through the activity rather than getContext; preferences of the same
                    // name are shared app-wide, so this is the same "app_lock" file.
                    SharedPreferences guidePrefs = activity.getSharedPreferences("app_lock", 0);
                    if (guidePrefs != null) {
                        shownDisguiseLockGuide = guidePrefs.getBoolean("shown_disguise_lock_guide", false);
                    }
                    Intent intent;
                    // On a first visit the guide opens with should_open_disguise_lock_after_done
                    // set to true. Later visits go straight to the disguise lock screen.
                    if (shownDisguiseLockGuide) {
                        intent = new Intent(activity, DisguiseLockActivity.class);
                    } else {
                        intent = new Intent(activity, DisguiseLockGuideActivity.class);
                        intent.putExtra("should_open_disguise_lock_after_done", true);
                    }
                    activity.startActivity(intent);
                    break;
            }
        }
    }
}
