package app.view2;

import android.content.Context;

import java.util.List;

import ib.BookmarkItem;
import mvpview.MvpView;

/**
 * View for bookmarks; showBookmarks receives the full list to display.
 */
public interface BookmarkView extends MvpView {

    Context getContext();

    void showBookmarks(List<BookmarkItem> bookmarkItems);
}
