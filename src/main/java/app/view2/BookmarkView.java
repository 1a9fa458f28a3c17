package app.view2;

import android.content.Context;

import java.util.List;

import items.BookmarkItem;
import mvpview.MvpView;

/**
 * View for bookmarks; showScanList receives the full list to display.
 */
public interface BookmarkView extends MvpView {

    Context getContext();

    void showScanList(List<BookmarkItem> shortcutItems);
}
