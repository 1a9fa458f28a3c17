package com.alsato.boost.permissionmanager.model;

import app.permission3.PermissionState;

/**
 * Placeholder row of a permission group that holds no permission; the message is shown in the
 * row, and the sensitive flag keeps the group header of its own group.
 */
public class EmptyAppPermissionViewModel extends AppPermissionViewModel {

    /**
     * A null first argument: the row stands for no permission. Only the message and the sensitive
     * flag carry information.
     */
    public EmptyAppPermissionViewModel(String emptyMessage, boolean sensitive) {
        super(null, emptyMessage, new PermissionState(null, false, sensitive));
    }
}
