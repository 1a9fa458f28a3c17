package runnables;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.alsato.boost.wifisecurity.ui.presenter.WifiSecurityMainPresenter;
import com.google.firebase.messaging.SharedPreferencesQueue;
import com.google.firebase.messaging.WithinAppServiceConnection;
import com.google.firebase.perf.metrics.AppStartTrace;
import com.google.firebase.perf.v1.ApplicationProcessState;
import com.google.firebase.perf.v1.PerfSession;
import com.google.firebase.perf.v1.TraceMetric;
import com.inmobi.media.cu;
import com.inmobi.media.eo;
import com.welvelix.license.ui.presenter.LoadItemsFailureCallback;

import java.util.ArrayList;

import app.license.MessageDispatcher;
import app.license.view.LicenseUpgradeView;
import toggle.ToggleGroup;
import toggle.ToggleHolder;
import contract.WifiSecurityMainView;
import worker.WorkerManager;

/**
 * Runs one of several deferred tasks; taskType chooses the branch and target must be of the type
 * that branch casts to, or a ClassCastException is thrown.
 */
public final class DispatchRunnable implements Runnable{

    public final int taskType;
    public final Object target;

    public DispatchRunnable(Object target, int taskType){
        this.taskType = taskType;
        this.target = target;
    }

    @Override
    public void run() {
        switch (this.taskType){
            case 0: {
                // Type 0 expects a Context, then initializes and starts the worker manager in that
                // order.
                WorkerManager manager = WorkerManager.getInstance((Context) target);
                manager.init();
                manager.start();
                break;
            }
            case 1: {
                // All four Wi-Fi checks have reported; their results reached the view before this.
                WifiSecurityMainPresenter presenter = (WifiSecurityMainPresenter) target;
                WifiSecurityMainView view = (WifiSecurityMainView) presenter.getView();
                // The view may already be gone, so the result is only shown while it is attached.
                if (view != null) {
                    view.showResult();
                }
                break;
            }
            case 2: {
                SharedPreferencesQueue queue = (SharedPreferencesQueue) target;
                // Holds the queue lock so the items cannot change while they are joined and saved.
                synchronized (queue.internalQueue) {
                    SharedPreferences.Editor editor = queue.sharedPreferences.edit();
                    String key = queue.queueName;
                    StringBuilder builder = new StringBuilder();
                    for (String item : queue.internalQueue) {
                        builder.append(item);
                        // Every item, including the last, is followed by the separator; an empty
                        // queue saves an empty string.
                        builder.append(queue.itemSeparator);
                    }
                    // commit writes synchronously on this thread, unlike apply.
                    editor.putString(key, builder.toString()).commit();
                }
                break;
            }
            case 3: {
                WithinAppServiceConnection.BindRequest request = (WithinAppServiceConnection.BindRequest) target;
                Log.w("FirebaseMessaging",
                        "Service took too long to process intent: " + request.intent.getAction() + " Releasing WakeLock.");
                // trySetResult leaves an already completed task unchanged rather than throwing.
                request.taskCompletionSource.trySetResult(null);
                break;
            }
            case 4: {
                AppStartTrace trace = (AppStartTrace) target;
                TraceMetric.Builder metric = TraceMetric.newBuilder();
                metric.setName("_as");
                metric.setClientStartTimeUs(trace.getClassLoadTimeCompat().getMicros());
                // The whole start duration runs from class load to onResume.
                metric.setDurationUs(trace.getClassLoadTimeCompat().getDurationMicros(trace.onResumeTime));
                // Room for up to three subtraces: create, start and resume.
                ArrayList<TraceMetric> subtraces = new ArrayList<>(3);
                TraceMetric.Builder createMetric = TraceMetric.newBuilder();
                createMetric.setName("_astui");
                createMetric.setClientStartTimeUs(trace.getClassLoadTimeCompat().getMicros());
                createMetric.setDurationUs(trace.getClassLoadTimeCompat().getDurationMicros(trace.onCreateTime));
                subtraces.add(createMetric.build());
                // The start and resume subtraces need onStartTime, so without it only the create
                // subtrace is sent.
                if (trace.onStartTime != null) {
                    TraceMetric.Builder startMetric = TraceMetric.newBuilder();
                    startMetric.setName("_astfd");
                    startMetric.setClientStartTimeUs(trace.onCreateTime.getMicros());
                    startMetric.setDurationUs(trace.onCreateTime.getDurationMicros(trace.onStartTime));
                    subtraces.add(startMetric.build());
                    TraceMetric.Builder resumeMetric = TraceMetric.newBuilder();
                    resumeMetric.setName("_asti");
                    resumeMetric.setClientStartTimeUs(trace.onStartTime.getMicros());
                    resumeMetric.setDurationUs(trace.onStartTime.getDurationMicros(trace.onResumeTime));
                    subtraces.add(resumeMetric.build());
                }
                metric.addAllSubtraces(subtraces);
                PerfSession session = trace.startSession.build();
                metric.addPerfSessions(session);
                TraceMetric traceMetric = metric.build();
                // Logged with a combined foreground and background process state.
                ApplicationProcessState state = ApplicationProcessState.FOREGROUND_BACKGROUND;
                trace.transportManager.log(traceMetric, state);
                break;
            }
            case 5: {
                ToggleHolder holder = (ToggleHolder) target;
                ToggleGroup group = holder.group;
                boolean enabled = holder.enabled;
                // Both toggles in the group are set to the same enabled flag.
                group.first.setEnabled(enabled);
                group.second.setEnabled(enabled);
                break;
            }
            case 6:
                cu.c((cu) target);
                break;
            case 7:
                eo.f((eo) target);
                break;
            case 8: {
                MessageDispatcher.SkuQueryCallback message = (MessageDispatcher.SkuQueryCallback) target;
                message.onBillingError();
                break;
            }
            case 9:
                android.support.v4.media.b.r(target);
                throw null;
            default: {
                // Any unlisted type is taken as a load-items failure callback, which dismisses the
                // loading state and shows the error while the view exists.
                LicenseUpgradeView view = (LicenseUpgradeView) ((LoadItemsFailureCallback) target).presenter.view;
                if (view != null) {
                    view.hideLoading();
                    view.showPriceFailedDialog();
                }
            }
        }
    }
}
