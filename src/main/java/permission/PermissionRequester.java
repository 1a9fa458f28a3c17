/*
 * Launches a separate permission-request activity and relays its outcome back through a local
 * broadcast to a single stored listener. Callers register the receiver with registerReceiver2,
 * start a request, and later call unregisterReceiver2, which also drops the listener. The listener
 * field is shared between startRequest, which sets it, and the receiver, which reads it, so a
 * result only reaches the listener while the receiver is registered. A static helper maps a
 * permission string to its group, using a group list that depends on the Android version.
 */
package permission;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.welvelix.common.runtimepermissionguide.ui.RuntimePermissionRequestActivity;

import java.util.Arrays;
import java.util.List;

import app.core2.ThLogger;
import permissionmodel.PermissionGroup;

public final class PermissionRequester {
    public static final ThLogger LOG = ThLogger.forClass(PermissionRequester.class);

    public final Context context;
    @StringRes
    public final int titleResId;
    /**
     * Holds the callback of the latest request only; starting a second request before the first
     * result arrives replaces it.
     */
    public PermissionResultListener listener;
    /**
     * Guards against registering the same receiver twice or unregistering one that was never
     * registered.
     */
    public boolean registered = false;
    public final PermissionResultReceiver resultReceiver = new PermissionResultReceiver();

    public PermissionRequester(Context context, @StringRes int titleResId) {
        this.context = context;
        this.titleResId = titleResId;
    }

    @NonNull
    public static PermissionGroup getPermissionGroup(String permission) {
        PermissionGroup[] groups;
        // Above API 26 the V9 phone group and a separate call-log group are searched; otherwise
        // only the V8 phone group is.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
            groups = new PermissionGroup[]{
                    PermissionGroup.Calendar,
                    PermissionGroup.Camera,
                    PermissionGroup.Contacts,
                    PermissionGroup.Location,
                    PermissionGroup.Microphone,
                    PermissionGroup.Message,
                    PermissionGroup.Storage,
                    PermissionGroup.Phone_V9,
                    PermissionGroup.CallLog_V9,
            };
        } else {
            groups = new PermissionGroup[]{
                    PermissionGroup.Calendar,
                    PermissionGroup.Camera,
                    PermissionGroup.Contacts,
                    PermissionGroup.Location,
                    PermissionGroup.Microphone,
                    PermissionGroup.Message,
                    PermissionGroup.Storage,
                    PermissionGroup.Phone_V8,
            };
        }

        // Groups are searched in array order, so a permission listed in two groups resolves to the
        // earlier one.
        for (PermissionGroup permissionGroup : groups) {
            List<String> permissionList = Arrays.asList(permissionGroup.permissions);
            if (permissionList.contains(permission)) {
                return permissionGroup;
            }
        }

        // An unknown permission throws instead of returning null, which keeps the NonNull contract
        // of the return value.
        throw new IllegalArgumentException("No permission group found for this permission: " + permission);
    }

    /**
     * 判断是否已有权限
     */
    public final boolean hasPermissions(@NonNull String[] permissions) {
        // Starts true so an empty array reports that all permissions are held.
        boolean success = true;
        for (String permission : permissions) {
            success = ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
            // Stops at the first denied permission; for {CAMERA, RECORD_AUDIO} with camera denied,
            // audio is never checked and false is returned.
            if (!success) {
                break;
            }
        }

        return success;
    }

    /**
     * 注册广播接收器
     */
    public final void registerReceiver2() {
        IntentFilter intentFilter = new IntentFilter();
        // The action is prefixed with the package name, so the result broadcast must use that same
        // action to be delivered here.
        intentFilter.addAction(context.getPackageName() + ".RUNTIME_PERMISSION_RESULT");

        if (!registered) {
            LocalBroadcastManager.getInstance(context).registerReceiver(
                    resultReceiver,
                    intentFilter);
            registered = true;
        }
    }

    /**
     * 请求权限
     */
    public final void requestPermissions(@NonNull final String[] permissions, final PermissionResultListener listener) {
        // Delegates to startRequest with transparent mode off.
        startRequest(permissions, listener, false);
    }

    /**
     * 开始跳转
     */
    public final void startRequest(@NonNull String[] permissions, final PermissionResultListener listener, boolean isTransparent) {
        Intent intent = new Intent(context, RuntimePermissionRequestActivity.class);
        intent.putExtra("key_from_activity", titleResId);
        intent.putExtra("key_permission_groups", permissions);
        intent.putExtra("background_color", 0);
        intent.putExtra("show_suggestion_dialog", true);
        intent.putExtra("transparent_mode", isTransparent);

        // An Activity context starts the screen in its own task and suppresses the transition
        // animation; any other context needs FLAG_ACTIVITY_NEW_TASK, which Android requires when
        // starting an activity from outside an activity.
        if (context instanceof Activity) {
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(0, 0);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
        // Stored after launching; the result arrives later through the receiver, which reads this
        // field.
        this.listener = listener;

    }

    /**
     * 解除广播接收器
     */
    public final void unregisterReceiver2() {
        if (registered) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(resultReceiver);
            // Clearing the listener means a broadcast arriving after re-registration is ignored
            // until a new request sets a listener.
            listener = null;
            registered = false;
        }
    }

    /**
     * 权限申请结果监听器
     */
    public interface PermissionResultListener {
        void onPermissionResult(boolean isGrantedAll);
    }

    /**
     * 权限申请结果接收器
     */
    private class PermissionResultReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            LOG.logDebugText("mPermissionsResultBroadcastReceiver onReceive");
            if (listener != null && intent != null) {
                // A missing extra defaults to false, so the listener is told that not all
                // permissions were granted.
                boolean permissionRequestResult = intent.getBooleanExtra("permission_request_result", false);
                intent.getStringArrayListExtra("granted_runtime_permission");
                intent.getStringArrayListExtra("denied_runtime_permission");
                listener.onPermissionResult(permissionRequestResult);
            }
        }
    }
}
