package contract;

import java.util.List;

import com.alsato.boost.appmanager.model.BackupApk;

import mvpview.MvpView;
import ui.expandable.ExpandableGroup;

/**
 * The APK backup manager screen as its presenter sees it.
 */
public interface AppBackupManagerView extends MvpView {

    /**
     * Two groups: backups of installed apps, then backups of apps that are not installed.
     */
    void showBackupApks(List<ExpandableGroup<BackupApk>> groups);

    /**
     * success is false when the delete did not go through.
     */
    void showDeleteResult(boolean success);

    void onPermissionChecked(boolean hasPermission);

    void requestAllFilesAccess();
}
