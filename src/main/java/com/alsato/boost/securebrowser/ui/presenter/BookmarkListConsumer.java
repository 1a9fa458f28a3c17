/*
 * Receives each bookmark list from the bookmark presenter's subject on the main thread and shows
 * it in the attached view. For a non-empty list it may also start a background favicon download.
 * The download starts only while the "has_donwload_fav_icon_for_init_bookmark" preference is unset
 * and the network is available. The task is stored on the presenter so its onDestroy can cancel
 * it, and the task's listener reloads the bookmarks when it finishes.
 */
package com.alsato.boost.securebrowser.ui.presenter;

import android.content.Context;
import android.content.SharedPreferences;

import app.util2.DeviceUtils;

import java.util.List;

import app.view2.BookmarkView;

import app.core2.AsyncTaskExecutor;

import io.reactivex.functions.Consumer;

public final class BookmarkListConsumer implements Consumer {
    public final WebBrowserBookmarkPresenter presenter;

    public BookmarkListConsumer(WebBrowserBookmarkPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void accept(Object o) throws Exception {
        List bookmarkList = (List) o;
        BookmarkView view = (BookmarkView) this.presenter.getView();
        // With no view attached the list is dropped and no download starts.
        if (view != null) {
            view.showBookmarks(bookmarkList);

            // Download favicon of default bookmarks
            if (bookmarkList != null && bookmarkList.size() > 0) {
                SharedPreferences pref = view.getContext().getSharedPreferences("secure_browser", Context.MODE_PRIVATE);

                // The task writes this flag only after every missing icon has been fetched without
                // an exception, so until then each non-empty list delivered here starts another
                // task.
                if ((pref == null || !pref.getBoolean("has_donwload_fav_icon_for_init_bookmark", false))
                        && DeviceUtils.isNetworkAvailable(view.getContext())) {
                    WebBrowserBookmarkPresenter.FavIconDownloadTask task = new WebBrowserBookmarkPresenter.FavIconDownloadTask(view.getContext());
                    this.presenter.favIconTask = task;
                    task.favIconListener = this.presenter.favIconListener;
                    AsyncTaskExecutor.execute(task, new Void[0]);
                }
            }
        }
    }
}
