/*
 * Builds the confirmation dialog shown before real-time antivirus monitoring is switched off,
 * hosted by RealtimeVirusDetectedActivity. The positive button does nothing beyond the dialog's
 * own handling. The negative button stores false under "is_realtime_monitor_enabled" in the
 * "antivirus" preferences, which is how the choice to disable is kept.
 */
package antivirus.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alsato.boost.antivirus.ui.activity.RealtimeVirusDetectedActivity;
import com.welvelix.common.ui.dialog.CommonDialogFragment;

import alsato.antivirus.boost.applock.R;

public class DisableAntivirusDialog extends CommonDialogFragment<RealtimeVirusDetectedActivity> {

    @NonNull
    @Override
    public final Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        CommonDialogFragment.DialogBuilder builder = new CommonDialogFragment.DialogBuilder(getActivity());
        builder.setTitle(R.string.confirm);
        builder.setMessage(R.string.dialog_content_confirm_disable_antivirus);
        builder.setPositiveButton(R.string.th_continue, new ContinueClickListener());
        builder.setNegativeButton(R.string.disable, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                Context context = DisableAntivirusDialog.this.getContext();
                // Mode 0 is Context.MODE_PRIVATE, so only this app can read the file.
                SharedPreferences sharedPreferences = context.getSharedPreferences("antivirus", 0);
                SharedPreferences.Editor editor = sharedPreferences == null ? null : sharedPreferences.edit();
                if (editor != null) {
                    editor.putBoolean("is_realtime_monitor_enabled", false);
                    // apply() updates the in-memory preferences at once and writes to disk in the
                    // background, so the click handler does not block the UI thread.
                    editor.apply();
                }
            }
        });
        return builder.create();
    }
}
