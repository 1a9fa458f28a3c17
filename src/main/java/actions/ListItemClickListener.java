package actions;

import android.content.DialogInterface;

import com.alsato.boost.elvifen.ui.activity.ScanElviFenActivity;

import alsato.antivirus.boost.applock.R;

/**
 * Item listener of the big-files "older than" filter: stores the picked age index, shows its
 * label and scans again with it. The caller passes kind 0, the only kind.
 */
public final class ListItemClickListener implements DialogInterface.OnClickListener {
    public final ScanElviFenActivity activity;
    public final int[] values;
    public final int kind;

    public ListItemClickListener(ScanElviFenActivity activity, int[] values, int kind) {
        this.activity = activity;
        this.values = values;
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // A listener built without an activity ignores every pick.
        if (activity == null) {
            return;
        }
        // which is the picked row, so values needs one age index per row and its order must match
        // the list shown.
        int ageIndex = values[which];
        ScanElviFenActivity.LOG5.logDebugText("==> onTimeFilterSelected: " + ageIndex);
        // sizeFilterIndex is the index the scan takes as the file age (see onPermissionGranted).
        activity.sizeFilterIndex = ageIndex;
        int labelRes;
        // 0 and any index above 5 show the all-time label.
        switch (ageIndex) {
            case 1:
                labelRes = R.string.text_longer_than_1week;
                break;
            case 2:
                labelRes = R.string.text_longer_than_1month;
                break;
            case 3:
                labelRes = R.string.text_longer_than_3month;
                break;
            case 4:
                labelRes = R.string.text_longer_than_6month;
                break;
            case 5:
                labelRes = R.string.text_longer_than_1year;
                break;
            default:
                labelRes = R.string.text_all_time;
                break;
        }
        activity.tvTime.setText(labelRes);
        // Runs after the field is set, so the new scan uses the picked age together with the
        // current type filter.
        activity.getPresenter().updateProgress(activity.typeFilterIndex, activity.sizeFilterIndex);
    }
}
