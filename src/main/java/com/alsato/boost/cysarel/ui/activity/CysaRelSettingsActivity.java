/*
 * Builds a two-row settings list for the daily report: a switch and a row that opens a time
 * picker. The switch starts from the stored flag and writes each change back, then books or
 * cancels the report through DailyReportScheduler. The time row shows whatever time the scheduler
 * holds. Tapping it opens the picker dialog, which offers the 24 full hours and preselects the
 * stored one. refreshView needs reportTimeItem to exist, which is why onCreate calls it last.
 */
package com.alsato.boost.cysarel.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.annotation.NonNull;

import app.base.ui.BaseActivity;
import app.cysarel.ReportTimeClickListener;
import app.ui.listener2.DialogClickHandler;

import com.welvelix.common.ui.dialog.CommonDialogFragment;
import com.welvelix.common.ui.thinklist.ThinkList;
import com.welvelix.common.ui.thinklist.ToggleThinkItem;
import com.welvelix.common.ui.view.TitleBar;

import alsato.antivirus.boost.applock.R;

import diary.DailyReportScheduler;

import java.util.ArrayList;
import java.util.Locale;

import listitem.JunkItem;
import listitem.JunkItemFactory;
import listitem.ThinkItemAdapter;

/**
 * Settings of the app diary, opened from CysaRelActivity's title bar: the daily report switch
 * ("daily_report_enabled") and the report time ("daily_report_time"), both in the "app_diary"
 * preferences. Switching the report on books it, switching it off cancels it.
 */
public class CysaRelSettingsActivity extends BaseActivity {
    /**
     * Ids given to the two list items and passed back to their listeners.
     */
    public static final int ITEM_DAILY_REPORT = 1;
    public static final int ITEM_REPORT_TIME = 2;

    public ToggleThinkItem dailyReportItem;
    public JunkItemFactory reportTimeItem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_diary_settings);

        TitleBar titleBar = findViewById(R.id.title_bar);
        TitleBar.TitleConfigure configure = titleBar.getConfigure();
        configure.setTitleRes(R.string.settings);
        configure.setLeftButton(view -> finish());
        configure.refresh();

        dailyReportItem = new ToggleThinkItem(this, ITEM_DAILY_REPORT, getString(R.string.text_daily_report), isDailyReportEnabled());
        dailyReportItem.setToggleButtonClickListener(new ToggleThinkItem.ToggleButtonClickListener() {
            @Override
            public boolean canToggle(int id, boolean isOn) {
                // Toggling is never refused, so every tap reaches onToggled.
                return true;
            }

            @Override
            public void onToggled(int id, boolean isOn) {
                onDailyReportToggled(isOn);
            }
        });

        reportTimeItem = new JunkItemFactory(this, ITEM_REPORT_TIME, getString(R.string.text_daily_report_time));
        reportTimeItem.setThinkItemClickListener((position, id) ->
                new CysaRelSettingsFragment().showWithTag(this, "CysaRelSettingsFragment"));

        ArrayList<JunkItem> items = new ArrayList<>();
        items.add(dailyReportItem);
        items.add(reportTimeItem);
        ThinkList thinkList = findViewById(R.id.tl_main);
        thinkList.setAdapter(new ThinkItemAdapter(items));

        refreshView();
    }

    /**
     * Shows the stored report time.
     */
    public void refreshView() {
        // The value comes from the scheduler, not from the preferences this class reads.
        reportTimeItem.setValue(DailyReportScheduler.getInstance(this).getReportTime());
    }

    /**
     * A missing preference file or key counts as on, so the report stays enabled until the user
     * turns it off.
     */
    public final boolean isDailyReportEnabled() {
        SharedPreferences prefs = getSharedPreferences("app_diary", Context.MODE_PRIVATE);
        return prefs == null || prefs.getBoolean("daily_report_enabled", true);
    }

    public final void onDailyReportToggled(boolean isOn) {
        SharedPreferences prefs = getSharedPreferences("app_diary", Context.MODE_PRIVATE);
        // Without preferences the flag is not saved, but the schedule below is still changed.
        if (prefs != null) {
            prefs.edit().putBoolean("daily_report_enabled", isOn).apply();
        }
        DailyReportScheduler scheduler = DailyReportScheduler.getInstance(this);
        if (isOn) {
            scheduler.reschedule();
        } else {
            scheduler.clearSchedule();
        }
        // The shown time is reread after rescheduling or clearing.
        refreshView();
    }

    /**
     * Lets the user pick the report time; the choice is saved by ReportTimeClickListener when the
     * dialog is confirmed.
     */
    public static class CysaRelSettingsFragment extends CommonDialogFragment<CysaRelSettingsActivity> {
        public static final int DEFAULT_VALUE = 0;

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // indexOf gives -1 for a stored time that is not in the list, and Math.max turns that
            // into 0, the first option "00:00"; a stored "07:00" selects index 7.
            ReportTimeOptions options = new ReportTimeOptions();
            // One-element array shared with both listeners, so the confirm button reads the
            // latest choice.
            int[] selection = new int[]{Math.max(options.indexOf(DailyReportScheduler.getInstance(getContext()).getReportTime()), 0)};
            DialogBuilder builder = new DialogBuilder(getContext());
            builder.setTitle(R.string.text_daily_report_time);
            builder.setSingleChoiceItems(options.toArray(new String[0]), selection[0], new DialogClickHandler(selection, 2));
            builder.setPositiveButton(R.string.ok, new ReportTimeClickListener(this, options, selection));
            // Cancel has no listener, so the dialog only closes and the stored time stays.
            builder.setNegativeButton(R.string.cancel, null);
            return builder.create();
        }

        /**
         * The report times offered, every full hour as "HH:mm".
         */
        public static final class ReportTimeOptions extends ArrayList<String> {
            /**
             * Adds 24 entries, "00:00" to "23:00", so an option's index equals its hour; Locale.US
             * keeps the digits ASCII whatever the device locale.
             */
            public ReportTimeOptions() {
                for (int hour = 0; hour < 24; hour++) {
                    add(String.format(Locale.US, "%02d:00", hour));
                }
            }
        }
    }
}
