/*
 * Builds and drives a one-group list of system-level lock items and reacts to taps and toggles on
 * it. attachView fetches the two manager singletons and starts a permission guide, and onDropView
 * stops that guide. attachView must therefore run before any other method, because permissionGuide
 * is only assigned there. loadItems asks the config which items are currently locked and hands the
 * view the items with that selection. onItemClick locks an item only once the permission its type
 * needs is present. onItemToggle only ever turns a lock off.
 */
package com.alsato.boost.applock.ui.presenter;

import android.Manifest;
import android.content.Context;
import android.os.Build;

import com.alsato.boost.applock.business.AppLockManager;
import com.alsato.boost.applock.business.LockedAppManager;
import com.alsato.boost.applock.config.AppLockConfig;
import com.alsato.boost.applock.util.AppLockFeatureChecker;
import com.alsato.boost.applock.ui.model.AppLockListGroup;
import com.alsato.boost.applock.ui.model.AppLockListItem;
import com.alsato.boost.applock.ui.contract.AppLockListContract;
import com.welvelix.common.runtimepermissionguide.business.PermissionGuide;
import mvp.BasePresenter;
import mvpview.MvpView;

import alsato.antivirus.boost.applock.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AppLockSystemListPresenter extends BasePresenter implements AppLockListContract.Presenter {
    /**
     * Permissions that must all be held before an item of type 1 can be locked; onItemClick checks
     * and requests exactly this array.
     */
    private String[] requiredPermissions = new String[] {
        Manifest.permission.READ_PHONE_STATE,
    };
    private AppLockManager lockManager;
    private LockedAppManager lockedAppManager;
    private PermissionGuide permissionGuide;

    @Override
    public final void attachView(MvpView mvpView) {
        // The cast assumes the attached view implements AppLockListView; any other MvpView fails
        // here with a ClassCastException.
        AppLockListContract.AppLockListView view = (AppLockListContract.AppLockListView) mvpView;
        lockManager = AppLockManager.getInstance(view.getContext());
        lockedAppManager = LockedAppManager.getInstance(view.getContext());
        // The guide is started here and stopped in onDropView, so each attach must be paired with
        // a drop.
        permissionGuide = new PermissionGuide(view.getContext(), R.string.pf);
        permissionGuide.start();
    }

    @Override
    public final void onDropView() {
        // The guide is stopped before the base class drops the view.
        permissionGuide.stop();
        super.onDropView();
    }

    @Override
    public final void loadItems() {
        // this.view is null whenever no view is attached, and then nothing is loaded.
        AppLockListContract.AppLockListView view = (AppLockListContract.AppLockListView) this.view;
        if (view == null) {
            return;
        }
        // Marks the items as viewed before the list is built.
        AppLockConfig.markItemsViewed(view.getContext());

        view = (AppLockListContract.AppLockListView) this.view;
        if (view == null) {
            return;
        }

        Context context = view.getContext();
        LockedAppManager manager = LockedAppManager.getInstance(context);
        LockedAppManager.AppLockDisplayData data = new LockedAppManager.AppLockDisplayData();
        // Capacity 2 matches the most items this method can add: one call item and one feature
        // item.
        List<AppLockListItem> items = new ArrayList<>(2);
        Set<AppLockListItem> selectedItems = new HashSet<>(2);
        // The call item is offered only below Android 8.0. On API 26 or later the list holds just
        // the feature item, or nothing when the feature is unsupported.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            AppLockListItem item = new AppLockListItem(1);
            item.iconResId = R.drawable.gb;
            item.title = manager.appContext.getString(R.string.pf);
            // The selected set holds the same instances that go into the list, so the view can
            // match selection against its items.
            if (AppLockConfig.isCallLockEnabled(manager.appContext)) {
                selectedItems.add(item);
            }
            items.add(item);
        }
        if (AppLockFeatureChecker.isFeatureSupported()) {
            AppLockListItem item = new AppLockListItem(2);
            item.iconResId = R.drawable.hg;
            item.title = manager.appContext.getString(R.string.pj);
            if (AppLockConfig.isFeatureLockEnabled(manager.appContext)) {
                selectedItems.add(item);
            }
            items.add(item);
        }
        data.items = items;
        data.selectedItems = selectedItems;

        AppLockListGroup group = new AppLockListGroup();
        group.title = context.getString(R.string.ye);
        group.items = data.items;
        // All items are shown as a single group, together with the set of those already locked.
        view.showItems(group, data.selectedItems);
    }

    @Override
    public final void onItemClick(final AppLockListItem item) {
        final AppLockListContract.AppLockListView view = (AppLockListContract.AppLockListView) this.view;
        if (view == null) {
            return;
        }

        // Item type 1 needs the phone state permission
        boolean shouldGuidePermission = item.type == 1
            && !permissionGuide.hasPermissions(requiredPermissions);
        // For a type 1 item missing READ_PHONE_STATE, the view shows a hint and the lock waits on
        // the guide's asynchronous result.
        if (shouldGuidePermission) {
            view.showPermissionRequestHint();
            permissionGuide.requestPermissions(requiredPermissions, new PermissionGuide.PermissionResultListener() {
                @Override
                public final void onPermissionsRequestResults(
                    List<String> grantedPermissions,
                    List<String> deniedPermissions,
                    boolean allGranted) {
                    // Locking happens only when every requested permission was granted; a partial
                    // grant leaves the item unlocked and silent.
                    if (allGranted) {
                        // The view is read again inside the callback because it may have been
                        // dropped while the permission dialog was open.
                        final AppLockListContract.AppLockListView view =
                            (AppLockListContract.AppLockListView) AppLockSystemListPresenter.this.view;
                        if (view == null) {
                            return;
                        }
                        boolean locked = lockedAppManager.lockItem(item);
                        if (locked) {
                            view.refreshItem(item);
                        }
                    }
                }
            });
            // Returning here keeps the item from being locked before the permission answer
            // arrives.
            return;
        }

        // Item type 3 needs the app lock permission to be granted first
        boolean shouldRequestPermission = item.type == 3
            && !lockManager.isPermissionGranted();
        // For a type 3 item without the lock manager's permission, the view only shows a guide and
        // nothing is locked; the user has to tap again once the permission is granted.
        if (shouldRequestPermission) {
            view.showPermissionGuide();
            return;
        }

        // lockItem reports whether the item was locked, and the row is refreshed only in that
        // case.
        boolean locked = lockedAppManager.lockItem(item);
        if (locked) {
            view.refreshItem(item);
        }
    }

    @Override
    public final void onItemToggle(AppLockListItem item) {
        AppLockListContract.AppLockListView view = (AppLockListContract.AppLockListView) this.view;
        if (view == null) {
            return;
        }

        LockedAppManager manager = this.lockedAppManager;
        // Starts true so the three known types notify the view; any other type clears it and the
        // view is left untouched.
        boolean updated = true;
        switch (item.type) {
            case 1:
                // Each case switches the matching lock off. Nothing in this method ever sets a
                // lock back on.
                manager.lockConfig.setCallLockEnabled(false);
                break;
            case 2:
                manager.lockConfig.setFeatureLockEnabled(false);
                break;
            case 3:
                manager.lockConfig.setPermissionLockEnabled(false);
                break;
            default:
                updated = false;
                break;
        }
        if (updated) {
            view.notifyItemChanged(item);
        }
    }
}
