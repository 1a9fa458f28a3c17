/*
 * A Runnable that passes a permissions list and an index to the presenter's app list view when it
 * runs.
 */
package app.permission;

import com.alsato.boost.permissionmanager.ui.persenter.AppPermissionsPresenter;

import java.util.ArrayList;
import java.util.List;

import ads.ui.AppListView;

public final class PermissionUpdateTask implements Runnable {
   public final int index;
   public final List permissions;
   public final AppPermissionsPresenter presenter;

   public PermissionUpdateTask(AppPermissionsPresenter presenter,
                               ArrayList permissions,
                               int index) {
      this.presenter = presenter;
      this.permissions = permissions;
      this.index = index;
   }

   @Override
   public final void run() {
      // The view is read when the task runs, not when it is built, so a task that runs after the
      // view has become null does nothing.
      AppListView view = (AppListView) presenter.view;
      if (view != null)
         view.showItems(index, permissions);
   }
}
