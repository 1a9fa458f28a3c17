/*
 * Supplier whose job is fixed by kind. Kind 0 returns, as a Boolean, whether the given upload
 * callback is cancelled. Any other kind returns a new NotificationPermissionStrategy built from
 * the given activity.
 */
package junk.scan;

import androidx.core.util.Supplier;

import com.welvelix.common.permissionguide.activity.PermissionRequestAutoCloseActivity;

import app.junk.UploadCallback;

public final class ObjectSupplier implements Supplier {

    public final int kind;
    public final Object object;

    /**
     * The object must match the kind, an UploadCallback for 0 and the activity otherwise, or the
     * cast in get fails.
     */
    public ObjectSupplier(Object object, int n) {
        this.kind = n;
        this.object = object;
    }

    @Override
    public final Object get() {
        Object obj = this.object;
        switch (this.kind) {
            case 0:
                return ((UploadCallback) obj).isCancelled();
            default:
                int n = PermissionRequestAutoCloseActivity.REQUEST_CODE;
                return ((PermissionRequestAutoCloseActivity) obj).new NotificationPermissionStrategy();
        }
    }
}
