/*
 * Runs junk cleaning off the UI thread and reports the freed byte count to the presenter's view.
 * The view is told to start its animation before the work. Each non-empty item set from the file
 * index, looked up by a fixed list of type keys, is handed to a five-thread pool. All of these
 * jobs add to one shared atomic counter. The result is that counter plus an optional base amount.
 * On completion it adds the amount to a running total, records the last cleaned size and passes it
 * to the view.
 */
package app.mireria.task;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.facebook.internal.q_2;
import com.alsato.boost.mireria.ui.presenter.CleanJunkPresenter;
import com.google.firebase.perf.metrics.Trace;

import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import ads.admob.MultiCallback;
import app.core2.ThLogger;
import app.resource.EntryIndex;
import junkcontract.CleanJunkView;
import com.google.firebase.perf.FirebasePerformance;
import scan.model.ScanItem;
import asynctask.BackgroundTask;
import util.CollectionUtils;

public final class CleanJunkTask extends BackgroundTask<Void, Void, Long>
{
    public static final ThLogger LOG = ThLogger.forClass(CleanJunkTask.class);

    public interface CleanJunkListener
    {
    }

    public final EntryIndex filesFinder;
    public CleanJunkListener listener;
    @SuppressLint("StaticFieldLeak") public final Context context;
    public final long sizeLimit;
    public final long minSize;
    public final MultiCallback updateCallback;

    public CleanJunkTask(Context context, EntryIndex filesFinder, long sizeLimit, long minSize)
    {
        // Built before the other fields are assigned, with this task and the number 12 as its
        // arguments.
        this.updateCallback = new MultiCallback(this, 12);
        // The application context is held rather than the caller's, so the task does not keep an
        // activity alive while it runs.
        this.context = context.getApplicationContext();
        this.filesFinder = filesFinder;
        this.sizeLimit = sizeLimit;
        this.minSize = minSize;
    }

    @Override
    public void onPostRun(Long size)
    {
        if(listener != null)
        {
            long cleanedSize = size;
            CleanJunkView view = ((CleanJunkPresenter.CleanJunkListenerImpl) listener).presenter.view;
            if(view != null)
            {
                // Only a positive result is added to the running total; the last-clean size below
                // is written even when it is zero. Example: a stored total of 1000 and 250 cleaned
                // bytes store 1250.
                if(cleanedSize > 0L)
                {
                    Context viewContext = view.getContext();
                    SharedPreferences mainPrefs = viewContext.getSharedPreferences("main", 0);
                    long savedSpaceSum = (mainPrefs != null ? mainPrefs.getLong("saved_space_sum", 0L) : 0L) + cleanedSize;
                    SharedPreferences mainPrefsForEdit = viewContext.getSharedPreferences("main", 0);
                    SharedPreferences.Editor mainEditor = mainPrefsForEdit == null ? null : mainPrefsForEdit.edit();
                    if(mainEditor != null)
                    {
                        mainEditor.putLong("saved_space_sum", savedSpaceSum);
                        mainEditor.apply();
                    }
                }
                SharedPreferences junkPrefs = view.getContext().getSharedPreferences("junk_clean", 0);
                SharedPreferences.Editor junkEditor = junkPrefs != null ? junkPrefs.edit() : null;
                if(junkEditor != null)
                {
                    junkEditor.putLong("last_clean_junk_size", cleanedSize);
                    junkEditor.apply();
                }
                // The view is called after both preference writes have been queued with apply.
                view.onJunkCleaned(cleanedSize);
            }
        }
    }

    @Override
    public void onPreRun()
    {
        if(listener != null)
        {
            CleanJunkView view = ((CleanJunkPresenter.CleanJunkListenerImpl) listener).presenter.view;
            if(view != null) view.startCleanAnimation();
        }
    }

    @Override
    public Long runInBackground(Void... params)
    {
        Trace trace0 = FirebasePerformance.startTrace("CleanJunk");

        Trace trace = FirebasePerformance.startTrace("CleanJunk");
        // A base amount counted as freed on API level 30 and above when a positive limit is set.
        // It is minSize clamped at zero, so minSize -5 gives 0 and minSize 300 gives 300.
        long quotaCache = 0;
        if (sizeLimit > 0 && Build.VERSION.SDK_INT >= 30)
            quotaCache = Math.max(minSize, 0L);

        if (filesFinder != null)
        {
            // Only these type keys are cleaned; other keys in the index are ignored.
            final int[] origins = new int[]{0, 1, 2, 4, 5};

            ExecutorService threadPool = Executors.newFixedThreadPool(5);
            // Shared by all pool jobs, so their concurrent additions need an atomic counter.
            AtomicLong taskDeleteSize = new AtomicLong();
            for(int origin: origins)
            {
                // On cancellation it returns what has been counted so far plus the base, and does
                // not wait for jobs already queued.
                if (isCancelled())
                {
                    trace.stop();
                    trace0.stop();
                    return taskDeleteSize.get() + quotaCache;
                }

                Set<ScanItem> originItems = this.filesFinder.itemsByType.get(origin);
                if (!CollectionUtils.isEmpty(originItems))
                {
                    // One job per non-empty type, each given this task, that type's items and the
                    // shared counter.
                    threadPool.execute(new q_2(this, originItems, taskDeleteSize, 1));
                }
            }
            // shutdown lets queued jobs finish but accepts no new ones; awaitTermination then
            // blocks for up to 30 minutes.
            threadPool.shutdown();
            try
            {
                threadPool.awaitTermination(30, TimeUnit.MINUTES);
            }
            catch(InterruptedException e)
            {
                // After an interrupt or a timeout, the counter is still read below, so a partial
                // total is returned.
                LOG.logError(null, e);
            }

            long deleteSize = taskDeleteSize.get();
            quotaCache += deleteSize;
        }
        trace.stop();

        trace0.stop();

        return quotaCache;
    }
}
