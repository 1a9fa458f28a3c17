/*
 * Handles several unrelated click actions in one listener. The type code set at construction picks
 * the branch, and target and data are cast to what that branch expects. The branches open a backup
 * info dialog, open a link, share the app, toggle selection of a group of recycle-bin screenshots,
 * or run an ActivityAction on an activity. Target and data are held as given and read only when
 * the click arrives.
 */
package app.backup.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import action.ActivityAction;

import com.alsato.boost.appmanager.model.BackupApk;
import com.alsato.boost.appmanager.ui.activity.AppBackupManagerActivity;
import com.alsato.boost.appmanager.ui.activity.AppBackupManagerCallback;
import com.alsato.boost.emptyfolder.ui.activity.sd.RequireDocumentApiForSDCardActivity;
import com.alsato.boost.main.ui.activity.AppShareActivity;
import com.alsato.boost.calvovia.ui.activity.ScreenshotRecycleBinActivity;
import com.welvelix.common.ui.view.PartialCheckBox;

import contract.ScreenshotRecycleBinModel;

import ui.expandable.ExpandableGroup;

import alsato.antivirus.boost.applock.R;

import app.popup.MarketHelper;

import analytics.Analytics;

public final class MenuClickListener implements View.OnClickListener {

    public final int type;
    public final Object data, target;

    public MenuClickListener(int type, Object target, Object data) {
        this.type = type;
        this.target = target;
        this.data = data;
    }

    @Override
    public void onClick(View v) {
        boolean selected;
        switch (type) {
            case 0:
                BackupApkAdapter backupApkAdapter;
                BackupApk backupApk;
                BackupApkAdapter.BackupApkListener listener;

                backupApkAdapter = ((BackupApkAdapter) target);
                backupApk = (BackupApk) data;
                listener = backupApkAdapter.listener;

                // Nothing happens while the adapter has no listener. A set listener must also be
                // an AppBackupManagerCallback to reach the activity hosting the dialog.
                if (listener != null) {
                    AppBackupManagerCallback appBackupManagerActivity = (AppBackupManagerCallback) listener;
                    AppBackupManagerActivity.BackupApkInfoDialog backupApkInfoDialog = new AppBackupManagerActivity.BackupApkInfoDialog();
                    Bundle arguments = new Bundle();
                    // The backup goes to the dialog as a parcelable argument under the key "APK".
                    arguments.putParcelable("APK", backupApk);
                    backupApkInfoDialog.setArguments(arguments);
                    backupApkInfoDialog.showSafely(appBackupManagerActivity.activity, "backup_menu_dialog");
                }
                break;
            case 1:
                Fragment fragment = (RequireDocumentApiForSDCardActivity.SdcardPermissionDialogFragment) target;
                String url = (String) data;
                // data is the link string; it is parsed and opened with a plain ACTION_VIEW intent
                // started from the fragment.
                Uri uri = Uri.parse(url);
                fragment.startActivity(new Intent("android.intent.action.VIEW", uri));
                break;
            case 2:
                AppShareActivity.ShareAppDialogFragment shareAppDialogFragment = (AppShareActivity.ShareAppDialogFragment) target;
                String shareText = (String) data;
                AppShareActivity appShareActivity = (AppShareActivity) shareAppDialogFragment.getActivity();
                SharedPreferences.Editor editor = null;
                // If the fragment has no activity, no share happens, but the dialog is still
                // dismissed below.
                if (appShareActivity != null) {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.SEND");
                    // The shared text is the formatted description followed directly by a store
                    // link built from this app's package name.
                    intent.putExtra("android.intent.extra.TEXT",
                            appShareActivity.getString(R.string.desc_share_text, shareText) + MarketHelper.buildMarketUrl(2,
                            appShareActivity.getPackageName(), appShareActivity.getPackageName(), "share", "SelfPromotion"));
                    intent.setType("text/plain");
                    appShareActivity.startActivity(intent);
                    Analytics.getInstance().sendEvent("share_alsato", null);
                    SharedPreferences sharedPreferences = appShareActivity.getSharedPreferences("main", 0);
                    if (sharedPreferences != null) {
                        editor = sharedPreferences.edit();
                    }
                    if (editor != null) {
                        // After a share, rate_never_show is stored as true in the "main"
                        // preferences, written asynchronously by apply.
                        editor.putBoolean("rate_never_show", true);
                        editor.apply();
                    }
                }
                shareAppDialogFragment.dismissSafely(appShareActivity);
                break;
            case 3:
                ScreenshotRecycleBinActivity.ScreenshotGroupAdapter.GroupViewHolder groupViewHolder = (ScreenshotRecycleBinActivity.ScreenshotGroupAdapter.GroupViewHolder) target;
                ExpandableGroup expandableGroup = (ExpandableGroup) data;
                PartialCheckBox partialCheckBox = groupViewHolder.selectCheckBox;
                // Any state other than 1 becomes 1, and state 1 becomes 2; for example, a box in
                // state 0 or 2 goes to 1.
                partialCheckBox.setCheckState(partialCheckBox.getCheckState() != 1 ? 1 : 2);
                ScreenshotRecycleBinModel presenter = (ScreenshotRecycleBinModel) groupViewHolder.adapter.activity.getPresenter();
                // Only state 1 counts as selected. After the toggle, the group is selected exactly
                // when the box went to 1, and all its items are set together.
                if (partialCheckBox.getCheckState() != 1) {
                    selected = false;
                } else {
                    selected = true;
                }
                presenter.setImagesSelected(expandableGroup.items, selected);
                break;
            default:
                // Codes above 3 land here: target is the action and data the activity it runs
                // against.
                ActivityAction helper = (ActivityAction) target;
                Activity activity = (Activity) data;
                helper.perform(activity);
                break;
        }
    }
}
