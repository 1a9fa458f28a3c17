/*
 * RxJava consumer at the end of the recycle bin reload: it takes the grouped files and passes them
 * to the presenter's view, cast to FileCleanView.
 */
package reload;

import app.cleaner.view.FileCleanView;

import com.alsato.boost.whatsappcleaner.model.RecycledFileGroup;
import com.alsato.boost.whatsappcleaner.ui.presenter.FileRecycleBinPresenter;

import io.reactivex.functions.Consumer;

import java.util.List;

/**
 * Hands the reloaded recycle bin groups to the attached view, if any.
 */
public final class RecycledFilesConsumer implements Consumer<List<RecycledFileGroup>> {

    public final FileRecycleBinPresenter presenter;

    public RecycledFilesConsumer(FileRecycleBinPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void accept(List<RecycledFileGroup> groups) {
        // getView can return null; in that case the groups are dropped and nothing is shown.
        FileCleanView view = (FileCleanView) presenter.getView();
        if (view != null) {
            view.showFiles(groups);
        }
    }
}
