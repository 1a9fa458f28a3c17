/*
 * Passes the stored showResult flag to the view's showDeleteResult and then calls backupApps on
 * the presenter. Both steps run only while the presenter still has a view; with a null view, run
 * does nothing.
 */
package app.backup2;

import com.alsato.boost.appmanager.ui.presenter.AppBackupManagerPresenter;

import contract.AppBackupManagerView;

public final class DeleteCompletion implements Runnable {
    public final AppBackupManagerPresenter presenter;
    public final boolean showResult;

    public DeleteCompletion(AppBackupManagerPresenter presenter, boolean showResult) {
        this.presenter = presenter;
        this.showResult = showResult;
    }

    @Override
    public final void run() {
        AppBackupManagerView view = (AppBackupManagerView) presenter.view;
        if (view != null) {
            view.showDeleteResult(showResult);
            presenter.backupApps();
        }
    }
}
