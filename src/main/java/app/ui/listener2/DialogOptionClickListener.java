/*
 * Handles dialog clicks that need a second object besides the dialog or activity, choosing the
 * behavior by type. The four behaviors are deleting a threat, deleting a backed-up APK, saving a
 * debug battery percentage and applying a file type filter. The constructor takes type first, then
 * target and data, and both objects are cast to the classes the type expects. Types above 2 reach
 * the filter branch.
 */
package app.ui.listener2;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.NumberPicker;

import app.tasks.MultiTaskRunnable;
import com.alsato.boost.antivirus.model.ThreatData;
import com.alsato.boost.antivirus.ui.activity.AntivirusMainActivity;
import com.alsato.boost.appmanager.ui.activity.AppBackupManagerActivity;
import com.alsato.boost.appmanager.ui.presenter.AppBackupManagerPresenter;
import com.alsato.boost.battery.ui.activity.BatteryDeveloperActivity;
import com.alsato.boost.elvifen.ui.activity.ScanElviFenActivity;
import presenter.ThreatPresenter;
import analytics.Analytics;

import alsato.antivirus.boost.applock.R;

import java.util.HashMap;

public final class DialogOptionClickListener implements DialogInterface.OnClickListener {
    public final int type;
    public final Object target;
    /**
     * Second payload cast per type: a threat, a package name, a NumberPicker or an int array of
     * filter ids.
     */
    public final Object data;

    public DialogOptionClickListener(int type, Object target, Object data) {
        this.type = type;
        this.target = target;
        this.data = data;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        int i = this.type;
        Object data = this.data;
        Object target = this.target;
        switch (i) {
            case 0: {
                AntivirusMainActivity.ConfirmDeleteThreatDialogFragment fragment = (AntivirusMainActivity.ConfirmDeleteThreatDialogFragment) target;
                ThreatData threat1 = (ThreatData) data;
                int i1 = AntivirusMainActivity.ConfirmDeleteThreatDialogFragment.REQUEST_CODE;
                AntivirusMainActivity activity = (AntivirusMainActivity) fragment.getActivity();
                // The threat is removed through the activity's presenter only while the fragment
                // is attached.
                if (activity != null) {
                    ((ThreatPresenter) activity.getPresenter()).deleteThreat(threat1);
                }
                break;
            }
            case 1: {
                AppBackupManagerActivity activity1 = (AppBackupManagerActivity) target;
                String pkgName = (String) data;
                int i2 = AppBackupManagerActivity.DeleteBackupApkDialog.DEFAULT_CODE;
                // The analytics event goes out before deletion starts, with an empty parameter
                // map.
                Analytics.getInstance().sendEvent("CLK_AM_BackupManager_Delete_APK", new HashMap());
                AppBackupManagerPresenter presenter = (AppBackupManagerPresenter) activity1.getPresenter();
                // The delete work runs through MultiTaskRunnable with code 6 on a new thread, away
                // from the thread delivering the click.
                presenter.getClass();
                (new Thread(new MultiTaskRunnable(6, presenter, pkgName))).start();
                break;
            }
            case 2: {
                BatteryDeveloperActivity.BatteryPercentDialogFragment fragment = (BatteryDeveloperActivity.BatteryPercentDialogFragment) target;
                NumberPicker numberPicker = (NumberPicker) data;
                int i3 = BatteryDeveloperActivity.BatteryPercentDialogFragment.DEFAULT_INDEX;
                fragment.getClass();
                // The picker is read at click time, so the last value the user scrolled to is what
                // gets stored.
                int value = numberPicker.getValue();
                BatteryDeveloperActivity.LOG.logDebugText("set battery " + value);
                // Mode 0 is MODE_PRIVATE. Without an editor nothing is saved, yet the debug list
                // below still reloads.
                SharedPreferences sharedPreferences = fragment.getContext().getSharedPreferences("battery", 0);
                SharedPreferences.Editor editor = null;
                if (sharedPreferences != null)
                    editor = sharedPreferences.edit();
                if (editor != null) {
                    editor.putInt("debug_battery_percent", value);
                    editor.apply();
                }
                ((BatteryDeveloperActivity) fragment.getActivity()).loadDebugItems();
                break;
            }
            default:
                ScanElviFenActivity activity2 = (ScanElviFenActivity) target;
                int[] ids = (int[]) data;
                int filterType = ScanElviFenActivity.FilterDialog.VALUE;
                if (activity2 != null) {
                    // which is the row index and ids maps it to a filter type, so which must be
                    // below ids.length. For example, ids {0, 2, 5} and row 1 give type 2 and the
                    // video label.
                    int i4 = ids[which];
                    String msg = "==> onFilterTypeSelected: " + i4;
                    ScanElviFenActivity.LOG5.logDebugText(msg);
                    activity2.elviFenAdapter.setFilterType(i4);
                    activity2.updateDeleteButton();
                    String name = "";
                    // Types 0 to 7 each have a label; any other type shows the unknown label,
                    // though the adapter filter was already set to it.
                    switch (i4) {
                        case 0: {
                            name = activity2.getString(R.string.text_all_types);
                            break;
                        }
                        case 1: {
                            name = activity2.getString(R.string.image);
                            break;
                        }
                        case 2: {
                            name = activity2.getString(R.string.video);
                            break;
                        }
                        case 3: {
                            name = activity2.getString(R.string.audio);
                            break;
                        }
                        case 4: {
                            name = activity2.getString(R.string.document);
                            break;
                        }
                        case 5: {
                            name = activity2.getString(R.string.archives);
                            break;
                        }
                        case 6: {
                            name = activity2.getString(R.string.apk);
                            break;
                        }
                        case 7: {
                            name = activity2.getString(R.string.text_other_types);
                            break;
                        }

                        default:
                            name = activity2.getString(R.string.unknown);
                            break;
                    }
                    activity2.tvType.setText(name);
                }
                break;
        }
    }
}
