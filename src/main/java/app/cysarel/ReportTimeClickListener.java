/*
 * Dialog click handler that stores the chosen daily report time in the "app_diary" preferences.
 * When daily reports are enabled it resets the report schedule, then asks the settings activity to
 * redraw. The chosen index comes from the first slot of a shared int array, read only when the
 * click happens.
 */
package app.cysarel;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.alsato.boost.cysarel.ui.activity.CysaRelSettingsActivity;

import java.util.List;

import diary.DailyReportScheduler;

public final class ReportTimeClickListener implements DialogInterface.OnClickListener {
    public final CysaRelSettingsActivity.CysaRelSettingsFragment fragment;
    /**
     * Only element 0 is read, and only inside onClick, so any change to the array after
     * construction still takes effect.
     */
    public final int[] selection;
    public final List timeOptions;

    public ReportTimeClickListener(CysaRelSettingsActivity.CysaRelSettingsFragment fragment, CysaRelSettingsActivity.CysaRelSettingsFragment.ReportTimeOptions timeOptions, int[] selection) {
        this.fragment = fragment;
        this.timeOptions = timeOptions;
        this.selection = selection;
    }

    @Override
    public final void onClick(DialogInterface diaologInterface, int integer) {
        int reportEnabled = 0;
        CysaRelSettingsActivity.CysaRelSettingsFragment cysaRelSettingsFragment = this.fragment;
        Context context = cysaRelSettingsFragment.getActivity();
        // The index is looked up in the options list; an index outside the list makes List.get
        // throw.
        String string = (String)this.timeOptions.get(this.selection[0]);
        SharedPreferences sharedPreference = context.getSharedPreferences("app_diary", 0);
        SharedPreferences.Editor editor = null;
        if(sharedPreference != null) {
            editor = sharedPreference.edit();
        }

        if(editor != null) {
            // The time is written before the enabled flag is read, so the rescheduling below
            // already sees the new value.
            editor.putString("daily_report_time", string);
            editor.apply();
        }

        SharedPreferences settings = cysaRelSettingsFragment.getActivity().getSharedPreferences("app_diary", 0);
        if(settings != null) {
            // A missing key counts as enabled, so reports are rescheduled by default.
            reportEnabled = settings.getBoolean("daily_report_enabled", true) ? 1 : 0;
        } else {
            reportEnabled = 1;
        }

        if(reportEnabled != 0) {
            DailyReportScheduler mReportAlarmService = DailyReportScheduler.getInstance(cysaRelSettingsFragment.getActivity());
            // The old schedule is cleared and then set up again, so the time just saved replaces
            // the previous one.
            mReportAlarmService.clearSchedule();
            mReportAlarmService.scheduleDaily();
        }

        ((CysaRelSettingsActivity)cysaRelSettingsFragment.getActivity()).refreshView();
    }
}
