/*
 * Declares callbacks for a media cleaning screen: show junk groups, show a message, and show media
 * files by the list passed in.
 */
package app.cleaner.view;

import android.content.Context;

import mvpview.MvpView;
import com.alsato.boost.whatsappcleaner.model.JunkGroup;

import java.util.ArrayList;
import java.util.List;

public interface MediaCleanView extends MvpView {

    void showGroups(List<JunkGroup> groups);

    Context getContext();

    void showMessage(String s);

    void showMediaFiles(ArrayList poolIds);
}
