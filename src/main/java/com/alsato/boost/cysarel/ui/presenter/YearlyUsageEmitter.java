/*
 * Computes app usage from the start of the current calendar year up to now and emits it once. It
 * asks UsageStatsManager for stats at the yearly interval and hands them to
 * DailyReportScheduler.collectUsageStats, which adds them into a new Accumulator. If the service
 * is unavailable, the error is logged and an empty Accumulator is still emitted.
 */
package com.alsato.boost.cysarel.ui.presenter;

import android.app.usage.UsageStatsManager;
import android.content.Context;

import app.cache.Accumulator;

import contract.AppUsageView;

import diary.DailyReportScheduler;

import java.util.Calendar;

import io.reactivex.MaybeEmitter;
import io.reactivex.MaybeOnSubscribe;

public final class YearlyUsageEmitter implements MaybeOnSubscribe<Accumulator> {
    public final AppUsageView usageView;

    public YearlyUsageEmitter(AppUsageView usageView) {
        this.usageView = usageView;
    }

    @Override
    public void subscribe(MaybeEmitter<Accumulator> emitter) {
        DailyReportScheduler scheduler = DailyReportScheduler.getInstance(usageView.getContext());
        Accumulator usage = new Accumulator();
        // Usage of the current year up to now
        Calendar calendar = Calendar.getInstance();
        // The window starts at the beginning of the current calendar year. For example, January 1
        // through now.
        calendar.set(calendar.get(Calendar.YEAR), Calendar.JANUARY, 1, 0, 0, 0);
        // Milliseconds are cleared separately because the six-field Calendar.set leaves
        // MILLISECOND at its current value.
        calendar.set(Calendar.MILLISECOND, 0);
        Context context = scheduler.appContext;
        UsageStatsManager usageStatsManager = (UsageStatsManager) context.getSystemService("usagestats");
        if (usageStatsManager == null) {
            DailyReportScheduler.LOG.e("Fail to get UsageStatsManager", null);
        } else {
            DailyReportScheduler.collectUsageStats(context, usage,
                    usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_YEARLY, calendar.getTimeInMillis(), System.currentTimeMillis()));
        }
        // Success is always emitted, so subscribers never get an empty Maybe. The onComplete after
        // onSuccess has no further effect.
        emitter.onSuccess(usage);
        emitter.onComplete();
    }
}
