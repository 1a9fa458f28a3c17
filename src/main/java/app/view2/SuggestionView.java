package app.view2;

import android.content.Context;

import java.util.List;

import items.ShortcutItem;
import mvpview.MvpView;

/**
 * View for suggestions; clearResults empties what showResults last displayed.
 */
public interface SuggestionView extends MvpView {

    void showResults(List<ShortcutItem> stringList);

    void clearResults();

    Context getContext();
}
