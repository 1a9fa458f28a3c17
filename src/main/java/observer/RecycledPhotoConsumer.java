/*
 * Success end of the recycle-bin reload: accept passes the loaded groups to the presenter's
 * current view and drops them while that view field is null.
 */
package observer;

import com.alsato.boost.alvavel.ui.presenter.PhotoRecycleBinPresenter;

import java.util.List;

import app.alvavel.contract.PhotoRecycleBinView;
import io.reactivex.functions.Consumer;
import photo.recycle.PackageItem;

/**
 * Hands the reloaded recycle-bin groups to the bin screen, if one is still attached.
 */
public final class RecycledPhotoConsumer implements Consumer<List<PackageItem>> {
    public final PhotoRecycleBinPresenter presenter;

    public RecycledPhotoConsumer(PhotoRecycleBinPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void accept(List<PackageItem> groups) {
        // Read once, so the check and the call see the same view.
        PhotoRecycleBinView view = presenter.view;
        if (view != null) {
            view.showGroups(groups);
        }
    }
}
