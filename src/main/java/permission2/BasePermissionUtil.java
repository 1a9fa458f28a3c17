/*
 * Base for device-specific permission helpers. Subclasses report a state for a permission type id
 * and the set of ids they support. This class supplies the overlay window type, wraps a type id in
 * a GuideRequest, and opens the settings screen for a request. openPermissionPage dispatches on
 * request.type to one PermissionHelper call or task; other ids are only logged.
 */
package permission2;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.WindowManager;

import java.util.HashSet;

import analytics.Analytics;
import app.core2.ThLogger;
import permission.PermissionHelper;
import permission.request.GuideRequest;

public abstract class BasePermissionUtil {

    public static final ThLogger logger = new ThLogger("PermissionUtil");


    public abstract int checkPermission(int typeId, Context context);

    public abstract HashSet getSupportedTypes();

    /**
     * Overlay windows need TYPE_APPLICATION_OVERLAY from API 26 (O) on, and older releases get
     * TYPE_SYSTEM_ERROR; subclasses may override this.
     */
    public int getWindowType() {
        int type;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        }

        return type;
    }

    public final GuideRequest createRequest(int typeId) {
        return new GuideRequest(this, typeId);
    }

    public void openPermissionPage(Activity activity, GuideRequest request) {
        int typeId = request.type;

        if (typeId == 1) {

            PermissionHelper.openFloatWindowSettings(activity, true);
            return;
        }

        // A failed launch is caught, tracked as an analytics event and logged, so the caller still
        // returns normally.
        if (typeId == 5) {
            try {
                PermissionHelper.openNotificationSettings(activity);

            } catch (Exception exception) {
                Analytics.getInstance().trackEvent("jump_to_notification_permission_failed", null);
                PermissionHelper.LOG.logError("Jump to bind notification permission activity failed", exception);
            }

            return;
        }

        if (typeId == 8) {

            PermissionHelper.openPermissionSettings(activity, true);
            return;
        }

        if (typeId == 9) {

            PermissionHelper.openAccessibilitySettings(activity);
            return;
        }

        if (typeId == 15) {

            // Type 15 reuses ActivityRestartTask type 0, which requests all-files access; run() is
            // called on the current thread, not posted.
            new ActivityRestartTask(activity, 0)
                    .run();
            return;
        }

        String msg = "Unexpected permission type, typeId: " + typeId;
        logger.logError(msg, null);
    }
}
