/*
 * Handles clicks in two dialogs, chosen by the type given at construction. Type 0 is the main lock
 * screen's app options dialog: position 0 removes the package from the locked apps and announces
 * it, and position 1 opens the app's info screen and tells the monitor service to skip it. Every
 * other type is handled as the browser's save-download dialog. That path starts the download if
 * storage permission is held, or requests permission first.
 */
package app.lock.listener;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import applock.AppLockManager;
import browser.DownloadPermissionCallback;
import com.alsato.boost.applock.config.ConfigChangeController;
import com.alsato.boost.applock.service.AppLockMonitorService;
import com.alsato.boost.applock.ui.activity.AppLockMainActivity;
import com.alsato.boost.securebrowser.ui.activity.WebBrowserActivity;
import com.welvelix.common.ui.dialog.CommonDialogFragment;
import app.db.DatabaseHelper;
import app.core2.CrashReporter;
import permission.PermissionRequester;
import model.RemoveAppLockEvent;
import org.greenrobot.eventbus.EventBus;
import app.pkginfo.PackageName;
import app.util2.ForegroundServiceStarter;

import alsato.antivirus.boost.applock.R;

import java.util.List;

public final class DialogActionListener implements DialogInterface.OnClickListener {
    /**
     * Selects the branch in onClick: 0 for the app options dialog, anything else for the download
     * dialog.
     */
    public final int type;
    public final CommonDialogFragment fragment;
    public final String packageName;
    /**
     * Holds a PackageName for type 0 and a URL string otherwise; pairing the wrong value with a
     * type makes the cast below throw ClassCastException.
     */
    public final Comparable value;

    public DialogActionListener(CommonDialogFragment fragment, String string, Comparable value, int type) {
        this.type = type;
        this.fragment = fragment;
        this.packageName = string;
        this.value = value;
    }

    @Override
    public final void onClick(DialogInterface dialog, int position) {
        int dialogType = type;
        int deleted = 0;
        String packageName = this.packageName;
        Comparable value = this.value;
        CommonDialogFragment fragment = this.fragment;
        switch (dialogType) {
            case 0:
                {
                    Fragment dialogFragment = (AppLockMainActivity.AppOptionsDialog) fragment;
                    PackageName targetData = (PackageName) value;
                    int dialogId = AppLockMainActivity.AppOptionsDialog.DEFAULT_VALUE;
                    // Positions other than 0 and 1 do nothing.
                    if (position != 0) {
                        if (position == 1) {
                            AppLockMainActivity activity = (AppLockMainActivity) dialogFragment.getActivity();
                            if (activity != null) {
                                String targetPackage = targetData.packageName;
                                Intent intent = new Intent("android.intent.action.MAIN", null);
                                intent.addCategory("android.intent.category.LAUNCHER");
                                intent.setPackage(targetPackage);
                                // Looks up the package's launcher activities; only the first match
                                // is used to build the info intent.
                                List<ResolveInfo> list = activity.getPackageManager().queryIntentActivities(intent, 0);
                                launch: {
                                    // With no launcher activity, no info screen opens, but the
                                    // skip request below is still sent.
                                    if (list.size() > 0) {
                                        ActivityInfo activityInfo = list.get(0).activityInfo;
                                        ComponentName name = new ComponentName(activityInfo.applicationInfo.packageName,
                                                activityInfo.name);
                                        Intent infoIntent = new Intent("android.intent.action.MAIN");
                                        infoIntent.setAction("android.intent.action.MAIN");
                                        infoIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        infoIntent.addCategory("android.intent.category.INFO");
                                        infoIntent.setComponent(name);
                                        try {
                                            activity.startActivity(infoIntent);
                                        } catch (Exception e) {
                                            AppLockMainActivity.LOGGER.error(null, e);
                                            CrashReporter.getInstance().reportException(e);
                                            // Breaking out of the labelled block skips the skip
                                            // request when the info screen failed to start;
                                            // passLockForNextStop is still set.
                                            break launch;
                                        }
                                    }
                                    // Tell the monitor service not to lock this package right away
                                    Intent skipIntent = new Intent(activity, AppLockMonitorService.class);
                                    skipIntent.setAction("skip_package");
                                    skipIntent.putExtra("skip_package_name", targetPackage);
                                    ForegroundServiceStarter.getInstance(activity).startServiceInternal(skipIntent, false,
                                            new androidx.constraintlayout.core.state.b(22));
                                }
                                // Set after every position-1 path, whether or not the info screen
                                // opened.
                                activity.passLockForNextStop = true;
                            }
                        }
                    } else {
                        AppLockMainActivity activity = (AppLockMainActivity) dialogFragment.getActivity();
                        if (activity != null) {
                            AppLockManager manager = AppLockManager.getInstance(activity);
                            // deleted becomes 1 only when at least one locked_app row matched.
                            // Removing a package that is not locked sends neither the config
                            // notice nor the removal event.
                            if (((DatabaseHelper) manager.lockDb.dbHelper).getWritableDatabase()
                                    .delete("locked_app", "package_name = ?", new String[]{packageName}) > 0) {
                                deleted = 1;
                            }
                            if (deleted != 0) {
                                ConfigChangeController.notifyConfigChanged(4, manager.appContext);
                            }
                            if (deleted != 0) {
                                EventBus.getDefault().post(new RemoveAppLockEvent());
                            }
                        }
                    }
                    return;
                }
            default:
                {
                    // This branch assumes the fragment is a SaveDownloadDialog and the value a
                    // String; other types throw on the cast.
                    Fragment dialogFragment = (WebBrowserActivity.SaveDownloadDialog) fragment;
                    String url = (String) value;
                    int dialogId = WebBrowserActivity.SaveDownloadDialog.DEFAULT_VALUE;
                    WebBrowserActivity activity = (WebBrowserActivity) dialogFragment.getActivity();
                    if (activity != null) {
                        PermissionRequester requester = activity.permissionRequester;
                        String[] permissions = WebBrowserActivity.WRITE_STORAGE_PERMISSIONS;
                        // With permission, a toast shows and downloadFile runs at once. Otherwise
                        // the request callback is built with the same activity, string and URL.
                        if (requester.hasPermissions(permissions)) {
                            Toast.makeText(activity.getApplicationContext(), R.string.downloading, Toast.LENGTH_SHORT).show();
                            activity.getPresenter().downloadFile(packageName, url);
                        } else {
                            activity.permissionRequester.startRequest(permissions,
                                    new DownloadPermissionCallback(activity, packageName, url), false);
                        }
                    }
                    return;
                }
        }
    }
}
