/*
 * Holds the backup manager screen as a BackupApkAdapter.BackupApkListener, keeping that activity
 * in a final field set once at construction.
 */
package com.alsato.boost.appmanager.ui.activity;

import app.backup.ui.BackupApkAdapter;

public final class AppBackupManagerCallback implements BackupApkAdapter.BackupApkListener {
	public final AppBackupManagerActivity activity;

	public AppBackupManagerCallback(
		AppBackupManagerActivity activity
	) {
		this.activity = activity;
	}


}
