/*
 * Built for one of two roles. The MAX loader stores one as its listener, with the provider and
 * scene. As a permission listener, it expects an AppManagerActivity as target and a Set as
 * argument. onPermissionResult asks that activity's presenter to back up the set only when
 * permission is granted.
 */
package app.ads;

import com.alsato.boost.appmanager.ui.activity.AppManagerActivity;

import java.util.Set;

import contract.AppManagerController;
import mvp.PresenterActivity;
import permission.PermissionRequester;

public final class TaskCallback implements MaxAppOpenAdProvider.MaxAppOpenAdLoader.MaxAppOpenAdListener,
        PermissionRequester.PermissionResultListener {
    public final int kind;
    public final Object target;
    public final Object argument;

    public TaskCallback(int kind, Object target, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void onPermissionResult(boolean granted) {
        PresenterActivity appManagerActivity = (AppManagerActivity) this.target;
        Set set = (Set) this.argument;
        if (granted) {
            ((AppManagerController) appManagerActivity.getPresenter()).backupApps(set);
        } else {
            appManagerActivity.getClass();
        }
    }
}
