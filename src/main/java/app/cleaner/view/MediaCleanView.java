package app.cleaner.view;

import android.content.Context;

import mvpview.MvpView;
import cleanermodel.JunkFileGroup;

import java.util.ArrayList;
import java.util.List;

public interface MediaCleanView extends MvpView {

    /**
     * Shows the grouped junk files.
     */
    void showGroups(List<JunkFileGroup> groups);

    Context getContext();

    void showMessage(String s);

    void showMediaFiles(ArrayList poolIds);
}
