/*
 * Immutable record of one permission of an app: its code, whether it is granted and whether it
 * counts as sensitive. toString prints all three fields under the label AppPermission.
 */
package app.permission3;

import androidx.annotation.NonNull;

public final class PermissionState {
    public final String permissionCode;
    public final boolean granted;
    public final boolean sensitive;

    public PermissionState(String permissionCode, boolean isGranted, boolean isSensitive) {
        this.permissionCode = permissionCode;
        this.granted = isGranted;
        this.sensitive = isSensitive;
    }

    @NonNull
    @Override
    public String toString() {
        return "AppPermission{" +
                "permissionCode='" + permissionCode + '\'' +
                ", isGranted=" + granted +
                ", isSensitive=" + sensitive +
                '}';
    }
}
