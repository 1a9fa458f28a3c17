/*
 * Shows the engine-ready screen with a pattern version made from today's date, and launches
 * AntivirusMainActivity with a deep_scan flag. The version is saved in the "virus_scan"
 * preferences and only ever moves up, so the shown value never goes backward. DeepScanChoiceDialog
 * offers deep or normal scan. It swaps which option is the main button depending on the
 * "has_deep_scan" flag in the separate "antivirus" preferences.
 */
package com.alsato.boost.antivirus.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welvelix.common.ui.dialog.CommonDialogFragment;
import com.welvelix.common.ui.view.TitleBar;

import alsato.antivirus.boost.applock.R;

import java.util.Calendar;
import java.util.HashMap;

import app.antivirus.scanner.PatternUpdater;

import app.util2.LocaleUtils;

import app.ui.listener2.ActionClickListener;
import app.ui.listener2.ClickActionListener;
import app.ui.listener2.DialogActionClickListener;
import app.ui.listener2.DialogClickHandler;

import app.base.ui.BaseActivity;

import presenter.ActivityPresenter;

import analytics.Analytics;

public class AntivirusEngineReadyActivity extends BaseActivity<ActivityPresenter> {
    public static final int DEFAULT_ID = 0;

    /**
     * Opens the main scan screen with the chosen mode and logs a "scan_virus" event carrying the
     * flag. It then finishes, so Back does not return here.
     */
    public final void openMainActivity(boolean deepScan) {
        Intent intent = new Intent(this, AntivirusMainActivity.class);
        intent.putExtra("deep_scan", deepScan);
        startActivity(intent);
        Analytics analytics = Analytics.getInstance();
        HashMap hashMap = new HashMap();
        hashMap.put("deep_scan", Boolean.valueOf(deepScan));
        analytics.sendEvent("scan_virus", hashMap);
        finish();
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_antivirus_engine_ready);
        TitleBar.TitleConfigure configure = ((TitleBar) findViewById(R.id.title_bar)).getConfigure();
        configure.setTitleRes(R.string.title_antivirus);
        configure.setLeftButton(v -> finish());
        configure.refresh();
        ((Button) findViewById(R.id.btn_confirm)).setOnClickListener(new ClickActionListener(this, 0));
        TextView textView = (TextView) findViewById(R.id.tv_subscription);
        PatternUpdater patternUpdater = PatternUpdater.getInstance(this);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // Builds "13", then the last two digits of the year, then the 1-based month doubled and
        // the day of month doubled, each padded to two digits. For example, month 3 and day 14
        // give "13yy0628". The largest values, 24 and 62, still fit in two digits.
        String version = String.format(LocaleUtils.getLocale(), "%s%s%02d%02d", new Object[]{"13", String.valueOf(calendar.get(1)).substring(2), Integer.valueOf((calendar.get(2) + 1) * 2), Integer.valueOf(calendar.get(5) * 2)});
        try {
            // If the string doesn't parse, the catch shows it as-is and saves nothing.
            long parseLong = Long.parseLong(version);
            Context context = patternUpdater.appContext;
            SharedPreferences sharedPreferences = context.getSharedPreferences("virus_scan", 0);
            // A missing preferences file or key counts as 0, so the first computed version always
            // wins.
            long savedVersion = sharedPreferences == null ? 0 : sharedPreferences.getLong("pattern_display_version", 0);
            String valueOf;
            // Saves and shows the new value only when it is larger. Otherwise it shows the saved
            // one, so a device clock set back still displays the highest version seen.
            if (parseLong > savedVersion) {
                SharedPreferences.Editor edit;
                SharedPreferences sharedPreferences2 = context.getSharedPreferences("virus_scan", 0);
                edit = sharedPreferences2 == null ? null : sharedPreferences2.edit();
                if (edit != null) {
                    edit.putLong("pattern_display_version", parseLong);
                    edit.apply();
                }
                valueOf = version;
            } else {
                valueOf = String.valueOf(savedVersion);
            }

            textView.setText(getString(R.string.text_vsengine_pattern_version, valueOf));
        } catch (NumberFormatException e) {
            textView.setText(getString(R.string.text_vsengine_pattern_version, version));
        }
    }

    /**
     * When deep scan has been used before, deep scan moves to the grayed negative button and
     * normal scan becomes the positive choice. Otherwise deep scan is the positive button. In both
     * cases deep scan uses the same ActionClickListener.
     */
    public static class DeepScanChoiceDialog extends CommonDialogFragment<AntivirusEngineReadyActivity> {
        public static final int DEFAULT_ID = 0;

        @Override
        @NonNull
        public final Dialog onCreateDialog(@Nullable Bundle bundle) {
            CommonDialogFragment.DialogBuilder dialogBuilder = new CommonDialogFragment.DialogBuilder(this.getContext());
            dialogBuilder.setTitle(R.string.dialog_title_choose_deep_scan);
            dialogBuilder.setMessage(R.string.dialog_msg_choose_deep_scan);
            SharedPreferences sharedPreferences = getContext().getSharedPreferences("antivirus", 0);
            if (sharedPreferences == null ? false : sharedPreferences.getBoolean("has_deep_scan", false)) {
                dialogBuilder.setNegativeButton(R.string.deep_scan, new ActionClickListener(this, 0));
                // Casts the host activity, so the dialog must be shown from
                // AntivirusEngineReadyActivity.
                int color = ((AntivirusEngineReadyActivity) this.getActivity()).getColor(R.color.th_text_gray);
                dialogBuilder.customizeNegativeColor = true;
                dialogBuilder.negativeTextColor = color;
                dialogBuilder.setPositiveButton(R.string.normal_scan, new DialogActionClickListener(this, 0));
            } else {
                dialogBuilder.setPositiveButton(R.string.deep_scan, new ActionClickListener(this, 0));
                dialogBuilder.setNegativeButton(R.string.normal_scan, new DialogClickHandler(this, 0));
            }
            return dialogBuilder.create();
        }
    }
}
