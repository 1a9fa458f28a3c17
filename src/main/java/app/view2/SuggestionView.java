package app.view2;

import android.content.Context;

import java.util.List;

import ib.ShortcutItem;
import mvpview.MvpView;

/**
 * The secure browser screen as its presenter sees it: the home-page shortcuts, and the bookmark
 * button that follows whether the current page is bookmarked.
 */
public interface SuggestionView extends MvpView {

    void showNavigationShortcuts(List<ShortcutItem> shortcutItems);

    void updateBookmarkState();

    Context getContext();
}
