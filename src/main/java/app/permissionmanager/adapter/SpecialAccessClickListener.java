/*
 * One click listener serving several screens; actionType picks the branch, and target and data are
 * cast to the types that branch expects. Code 0 logs an analytics event and opens one Android
 * special-access settings page. Code 1 toggles a screenshot's selection, 2 hands a screenshot
 * pager dialog its images, and 3 adds a scanned Wi-Fi network to a white list. Code 4 handles the
 * update dialog's update button, and any other code reports an action-popup choice and closes the
 * popup. No branch checks types first, so a mismatched pairing shows up as ClassCastException on
 * click.
 */
package app.permissionmanager.adapter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import ads.admob.ActionDispatcher;

import analytics.Analytics;
import app.core2.ThLogger;
import app.permission.ui.PermissionSpecialAccessFragment;
import app.permission3.SpecialAccessItem;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import app.popup.ActionPopup;
import app.popup.MarketHelper;
import com.alsato.boost.calvovia.model.ScreenshotImage;
import com.alsato.boost.calvovia.ui.presenter.ScreenshotRecycleBinPresenter;
import recyclebin.RecycledScreenshot;
import app.calvovia.ui.ActionConsumer;
import app.calvovia.ui.ScreenshotPagerDialog;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import app.wifi.scan.WifiScanInfo;

import com.alsato.boost.calvovia.ui.activity.ScreenshotRecycleBinActivity;
import com.alsato.boost.wifisecurity.ui.activity.WifiSecurityWhiteListActivity;
import com.welvelix.common.appupdate.AppUpdateSuccessListener;
import com.welvelix.common.appupdate.FragmentActivityHolder;
import com.welvelix.common.appupdate.UpdateByGpController;
import com.welvelix.common.appupdate.UpdateController;
import com.welvelix.common.appupdate.UpdateDialogFragment;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public final class SpecialAccessClickListener implements View.OnClickListener {
    public final int actionType;
    public final Object target;
    /**
     * Payload for the branch: a SpecialAccessItem, a RecycledScreenshot, a list of
     * ScreenshotImage, a WifiScanInfo, an update VersionInfo, or an ActionPopup item.
     */
    public final Object data;

    public SpecialAccessClickListener(int actionType, Object target, Object data) {
        this.actionType = actionType;
        this.target = target;
        this.data = data;
    }

    @Override
    public void onClick(View view) {
        switch (actionType) {
            case 0: {
                SpecialAccessAdapter adapter = ((SpecialAccessAdapter) target);
                SpecialAccessItem item = (SpecialAccessItem) data;
                // getClass() makes a null adapter fail here with NullPointerException.
                adapter.getClass();
                // host must be the ActionDispatcher given to the adapter, and its target must be
                // the PermissionSpecialAccessFragment showing the list.
                Fragment fragment = (PermissionSpecialAccessFragment) ((ActionDispatcher) adapter.host).target;
                Activity activity = fragment.getActivity();
                // A detached fragment has no activity, and then the click does nothing.
                if (activity != null) {
                    // item.id picks the settings screen. Each case logs CLK_PM_SpecialAccess with
                    // a "to" value naming the destination, then starts that settings action. An id
                    // outside 0 to 5 matches no case, so nothing is logged or opened.
                    switch (item.id) {
                        case 0: {
                            Analytics analytics = Analytics.getInstance();
                            HashMap<String, String> params = new HashMap<>();
                            params.put("to", "DisplayOnTop");
                            analytics.logEvent("CLK_PM_SpecialAccess", params);
                            activity.startActivity(new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION"));
                            break;
                        }

                        case 1: {
                            Analytics analytics = Analytics.getInstance();
                            HashMap<String, String> params = new HashMap<>();
                            params.put("to", "DoNotDisturb");
                            analytics.logEvent("CLK_PM_SpecialAccess", params);
                            activity.startActivity(new Intent("android.settings.NOTIFICATION_POLICY_ACCESS_SETTINGS"));
                            break;
                        }

                        case 2: {
                            Analytics analytics = Analytics.getInstance();
                            HashMap<String, String> params = new HashMap<>();
                            params.put("to", "ChangeSystemSettings");
                            analytics.logEvent("CLK_PM_SpecialAccess", params);
                            activity.startActivity(new Intent("android.settings.action.MANAGE_WRITE_SETTINGS"));
                            break;
                        }

                        case 3: {
                            Analytics analytics = Analytics.getInstance();
                            HashMap<String, String> params = new HashMap<>();
                            params.put("to", "NotificationAccess");
                            analytics.logEvent("CLK_PM_SpecialAccess", params);
                            activity.startActivity(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
                            break;
                        }

                        case 4: {
                            Analytics analytics = Analytics.getInstance();
                            HashMap<String, String> params = new HashMap<>();
                            params.put("to", "OptimizeBatteryUsage");
                            analytics.logEvent("CLK_PM_SpecialAccess", params);
                            // This action opens the battery optimization settings list, so no
                            // package URI is attached.
                            activity.startActivity(new Intent("android.settings.IGNORE_BATTERY_OPTIMIZATION_SETTINGS"));
                            break;
                        }

                        case 5: {
                            Analytics analytics = Analytics.getInstance();
                            HashMap<String, String> params = new HashMap<>();
                            params.put("to", "UsageDataAccess");
                            analytics.logEvent("CLK_PM_SpecialAccess", params);
                            activity.startActivity(new Intent("android.settings.USAGE_ACCESS_SETTINGS"));
                            break;
                        }
                    }
                }
                break;
            }

            case 1: {
                ScreenshotRecycleBinActivity.ScreenshotGroupAdapter.ChildViewHolder holder = (ScreenshotRecycleBinActivity.ScreenshotGroupAdapter.ChildViewHolder) target;
                RecycledScreenshot picture = (RecycledScreenshot) data;
                // The checkbox is toggled first, so isChecked below reports the new state. That
                // state is applied to this one screenshot through the presenter.
                holder.selectImageCheckBox.toggle();
                ((ScreenshotRecycleBinPresenter) holder.adapter.activity.getPresenter())
                    .setImagesSelected(Collections.singletonList(picture), holder.selectImageCheckBox.isChecked());
                break;
            }

            case 2: {
                ScreenshotPagerDialog dialog = (ScreenshotPagerDialog) target;
                List<ScreenshotImage> pictureInfoList = (List<ScreenshotImage>) data;
                // The dialog and its image list are passed on inside an ActionConsumer with code
                // 0; this branch does no paging work itself.
                dialog.withAdapter(new ActionConsumer(0, dialog, pictureInfoList));
                break;
            }

            case 3: {
                // An offered network's add button in the white-list screen's add dialog.
                Fragment dialogFragment = (Fragment) target;
                WifiScanInfo wifiScanInfo = (WifiScanInfo) data;
                FragmentActivity activity = dialogFragment.getActivity();
                // instanceof is also false for a null activity. A detached dialog, or one hosted
                // by another screen, therefore makes the click a no-op.
                if (activity instanceof WifiSecurityWhiteListActivity) {
                    ((WifiSecurityWhiteListActivity) activity).getPresenter().addToWhiteList(wifiScanInfo);
                }
                break;
            }

            case 4: {
                UpdateDialogFragment f = (UpdateDialogFragment) target;
                UpdateController.VersionInfo vi = (UpdateController.VersionInfo) data;
                // getClass() makes a null dialog fragment fail here with NullPointerException.
                f.getClass();
                if (UpdateController.getInstance().listener == null) {
                    // Throwing here also skips the dismiss at the end, so the dialog stays open.
                    throw new IllegalStateException("Not inited");

                } else if (vi != null) {
                    FragmentActivity activity = f.getActivity();
                    if (activity != null) {
                        // updateMode 1 opens a URL or the store page, and 2 uses the Google Play
                        // in-app update API. Any other mode only dismisses.
                        if (vi.updateMode == 1) {
                            // With a URL, a market intent is tried first and a plain ACTION_VIEW
                            // intent is the fallback. Without a URL, the store page for this app's
                            // own package opens.
                            if (!TextUtils.isEmpty(vi.openUrl)) {
                                if (!MarketHelper.startMarketIntent(activity, vi.openUrl)) {
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(vi.openUrl));
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                                    try {
                                        // A missing handler is logged instead of thrown, so the
                                        // dialog still closes below.
                                        f.getActivity().startActivity(intent);
                                    } catch (ActivityNotFoundException e) {
                                        UpdateController.logger.logError("Exception when open url", e);
                                    }
                                }
                            } else {
                                MarketHelper.openMarket(activity, activity.getApplicationContext().getPackageName());
                            }

                        } else if (vi.updateMode == 2) {
                            // Lazily creates the Google Play update controller, then asks Play for update info
                            if (UpdateByGpController.instance == null) {
                                // The second null test inside the lock keeps two threads that both
                                // passed the outer test from each creating an instance.
                                synchronized (UpdateByGpController.class) {
                                    if (UpdateByGpController.instance == null) {
                                        UpdateByGpController.instance = new UpdateByGpController();
                                    }
                                }
                            }
                            UpdateByGpController controller = UpdateByGpController.instance;
                            boolean foreground = vi.isUpdateByGpForeground;
                            FragmentActivityHolder holder = new FragmentActivityHolder(activity);
                            ThLogger logger = UpdateByGpController.logger;
                            logger.logDebug("checkAvailableUpdate");
                            // activity is known to be non-null here, so this only stops the check
                            // for an activity already finishing.
                            if (activity.isFinishing()) {
                                logger.logError("checkAvailableUpdate fail: activity is null or isFinishing, return.", null);
                            } else {
                                // Each check overwrites the controller's weak activity reference
                                // and holder, so the latest caller receives the result.
                                WeakReference reference = controller.activityRef = new WeakReference<>(activity);
                                controller.activityHolder = holder;
                                // A new AppUpdateManager is built from the activity just stored
                                // and kept on the controller, replacing any earlier one.
                                Task<AppUpdateInfo> task = (controller.appUpdateManager = AppUpdateManagerFactory.create((Context) reference.get())).getAppUpdateInfo();
                                AppUpdateSuccessListener listener = new AppUpdateSuccessListener(controller, foreground);
                                // The update info arrives asynchronously on the main thread. It
                                // goes to AppUpdateSuccessListener together with the foreground
                                // flag.
                                task.addOnSuccessListener(TaskExecutors.MAIN_THREAD, listener);
                            }
                        }
                    }
                }

                // Reached for every updateMode and for null version info, but not when the
                // not-inited exception was thrown.
                f.dismiss();
                break;
            }

            // Every code outside 0 to 4 lands here, with target an ActionPopup and data the item
            // chosen.
            default: {
                ActionPopup actionPopup = ((ActionPopup) target);
                ActionPopup.ActionItem actionItem = (ActionPopup.ActionItem) data;
                if (actionPopup.listener != null) {
                    // The choice is reported before the popup closes.
                    actionPopup.listener.onItemSelected(actionItem);
                }

                if (actionPopup.mPopupWindow != null) {
                    actionPopup.mPopupWindow.dismiss();
                    // Cleared after dismissing, so a later pass skips it. popupMenu is dismissed
                    // but its reference is kept.
                    actionPopup.mPopupWindow = null;
                }

                if (actionPopup.popupMenu != null) {
                    actionPopup.popupMenu.dismiss();
                }
            }
        }
    }
}
