package com.applovin.exoplayer2.h;

import com.alsato.boost.permissionmanager.model.AppPermissionViewModel;
import com.alsato.boost.permissionmanager.model.EmptyAppPermissionViewModel;
import com.alsato.boost.permissionmanager.ui.persenter.AppPermissionsPresenter;

import java.util.ArrayList;

import app.permission.PermissionUpdateTask;
import app.permission2.AppPermissionData;
import ui.expandable.ExpandableGroup;

/**
 * The app's shared runnable (an obfuscation-leftover lambda bucket): kind picks the step, and
 * target, data, argument and view are what that step works on.
 */
public final class h0_2 implements Runnable {
    public final Object target;
    public final Object data;
    public final Object argument;
    public final Object view;
    public final int kind;

    public h0_2(Object target, Object data, Object argument, Object view, int kind) {
        this.target = target;
        this.data = data;
        this.argument = argument;
        this.view = view;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 1: {
                // Per-app permission screen, on a worker thread: read the app's permissions, count
                // the sensitive ones and hand both to the main thread.
                AppPermissionsPresenter presenter = (AppPermissionsPresenter) target;
                AppPermissionData permissionData = (AppPermissionData) data;
                String packageName = (String) argument;
                ArrayList<ExpandableGroup<AppPermissionViewModel>> groups = permissionData.loadAppPermissions(packageName);
                int sensitiveCount = 0;
                // At least one group is expected; an empty list throws IndexOutOfBoundsException
                // here. Only the first group is counted, and placeholder
                // EmptyAppPermissionViewModel rows are left out.
                for (AppPermissionViewModel permission : groups.get(0).items) {
                    if (!(permission instanceof EmptyAppPermissionViewModel)) {
                        sensitiveCount++;
                    }
                }
                // Views are touched only by PermissionUpdateTask, posted on the presenter's
                // handler, never on this thread.
                presenter.handler.post(new PermissionUpdateTask(presenter, groups, sensitiveCount));
                return;
            }
        }
    }
}
