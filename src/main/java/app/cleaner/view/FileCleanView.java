/*
 * Declares the screen callbacks for cleaning grouped recycled files: loading, empty and error
 * states, the file groups and count, per-item path updates, and delete progress as a percentage.
 */
package app.cleaner.view;

import android.content.Context;

import mvpview.MvpView;
import com.alsato.boost.whatsappcleaner.model.RecycledFileGroup;

import java.util.List;

public interface FileCleanView extends MvpView {
    void updateItem(int position, String path);

    void showEmptyState();

    Context getContext();

    void showError(int code, String message);

    void showFiles(List<RecycledFileGroup> fileItems);

    void setDeleteProgress(int pct);

    void showCount(int count);

    void showLoading();
}
