/*
 * Declares callbacks for showing file results either as a flat FileInfo list or as groups together
 * with the set of checked groups.
 */
package app.cleaner.view;

import com.alsato.boost.whatsappcleaner.model.FileInfo;

import java.util.HashSet;
import java.util.List;

import presenter.ActivityPresenter;

public interface FileInfoListView extends ActivityPresenter {

    void showGroupedResults(List result, HashSet checkedGroups);

    void showFileList(List<FileInfo> fileInfos);
}
