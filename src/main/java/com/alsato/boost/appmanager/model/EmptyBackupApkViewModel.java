package com.alsato.boost.appmanager.model;

/**
 * Placeholder row of a backup group that holds no APK. It carries the group's state, so the group
 * header still picks the installed or not-installed title, and the message shown in the row.
 */
public class EmptyBackupApkViewModel extends BackupApk {

    public final String emptyMessage;

    public EmptyBackupApkViewModel(String emptyMessage, int state) {
        super("", "");
        this.emptyMessage = emptyMessage;
        // Set after the super call so the given state replaces whatever the BackupApk constructor
        // left in the field.
        this.state = state;
    }
}
