package app.mvp.view;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashSet;

import mvpview.MvpView;

/**
 * View contract for duplicate-file results: either an empty state or groups with their file set.
 */
public interface DuplicateView extends MvpView
{
    Context getContext();

    void showDuplicateEmpty();

    void showDuplicateGroups(ArrayList duplicateGroups, HashSet duplicateFile);
}
