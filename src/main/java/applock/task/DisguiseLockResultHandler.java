/*
 * Maps an updated-row count to the locked app list and uses that list to update the disguise-lock
 * view. A non-empty list marks disguise lock as initialised in the "app_lock" preferences, enables
 * it in AppLockPrefs and updates the existing items. An empty list is passed to showItems instead.
 */
package applock.task;

import android.content.SharedPreferences;

import com.alsato.boost.applock.ui.presenter.DisguiseLockPresenter;

import java.util.ArrayList;
import java.util.List;

import util.CollectionUtils;


import app.lock.settings.AppLockPrefs;

import app.mvp.view.ItemListView;

import app.util.function.Consumer2;
import app.util.function.RxFunction;

public final class DisguiseLockResultHandler implements Consumer2, RxFunction {

    public final DisguiseLockPresenter presenter;

    public DisguiseLockResultHandler(DisguiseLockPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void accept(Object obj) {
        List list = (List) obj;
        ItemListView view = (ItemListView) presenter.view;
        // Once the view has detached, nothing happens, including the preference writes.
        if (view != null) {
            if (!CollectionUtils.isEmpty(list)) {
                SharedPreferences sharedPreferences = view.getContext().getSharedPreferences("app_lock", 0);
                SharedPreferences.Editor editor = sharedPreferences == null ? null : sharedPreferences.edit();
                if (editor != null) {
                    editor.putBoolean("is_disguise_lock_inited", true);
                    editor.apply();
                }
                AppLockPrefs.getInstance(view.getContext()).setDisguiseEnabled(true);
                view.updateItems(list);
            } else {
                view.showItems(list);
            }
        }
    }

    @Override
    public Object apply(Object obj) {
        Integer updatedCount = (Integer) obj;
        DisguiseLockPresenter presenter = this.presenter;
        // A count of zero or less gives a new empty ArrayList, which accept then sends to
        // showItems.
        return updatedCount > 0 ? presenter.appLockManager.getLockedApps() : new ArrayList();
    }
}
