package app.melmemex;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.alsato.boost.alvavel.ui.activity.PhotoRecycleBinActivity;
import com.alsato.boost.alvavel.ui.activity.AlvaVelMainActivity;
import com.google.android.gms.ads.nativead.AdChoicesView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.perf.config.RemoteConfigManager;
import com.welvelix.common.ui.view.TitleBar;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;

import abt.AbtException;
import abt.ExperimentController;
import ads.mediation.GamNativeAd;
import app.iap.ui.IabProductAdapterBase;
import app.push.PushManager;
import configcache.ConfigContainer;
import configcache.ConfigValues;
import connector.AnalyticsConnector;
import connector.ListenerHandle;
import crash.AnalyticsProxy;
import crash.AnalyticsReceiver;
import events.ConnectorEventLogger;
import events.EventDispatcher;
import events.TimedEventLogger;
import fcm.TopicSyncer;
import inject.DeferredValue;
import inject.ResultFuture;
import logging.Logger;
import receivers.EventReceiver;
import remoteconfig.RemoteConfigClient;
import store.EventStore;
import sync.SyncGuard;
import widget.FastScroller;

/**
 * One class serves several unrelated callback interfaces. Each method casts target to its own
 * type, so an instance must be built with the target that callback expects or the cast throws
 * ClassCastException. kind is read only by onSuccess and then.
 */
public final class MultiTaskCallback implements TitleBar.ButtonClickListener, NativeAd.OnNativeAdLoadedListener, SyncGuard.GuardedTask, DeferredValue.Handler, Continuation, OnSuccessListener, OnFailureListener, IabProductAdapterBase.PurchaseListener {
    // Selects which of the shared callback behaviours this instance performs
    public final int kind;
    public final Object target;

    public MultiTaskCallback(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * The parameter shadows the field: target here is the MotionEvent, this.target the
     * FastScroller. Returns false whenever the scroller is disabled, otherwise whether it is
     * dragging once this event is handled.
     */
    public final boolean handleDrag(Object target) {
        FastScroller fastScroller = (FastScroller) this.target;
        MotionEvent motionEvent = (MotionEvent) target;
        boolean handled = false;
        if (fastScroller.enabled) {
            float rawX = motionEvent.getX();
            float rawY = motionEvent.getY();
            Rect sectionIndexerRect = fastScroller.getTrackRect();
            int action = motionEvent.getAction();
            View view = fastScroller.thumbView;
            // Action codes follow MotionEvent: 0 down, 1 up, 2 move, 3 cancel. Up and cancel both
            // end a drag.
            if (action != 0) {
                if (action != 1) {
                    if (action == 2) {
                        // A drag starts on move only if the press began inside the track and the
                        // finger moved strictly more than touchSlop vertically. With touchSlop 8
                        // and downY 100 it starts at rawY 109, not 108.
                        if (!fastScroller.dragging && fastScroller.isPointInView(fastScroller.trackView, fastScroller.downX, fastScroller.downY) && Math.abs(rawY - fastScroller.downY) > fastScroller.touchSlop) {
                            // The press began on the thumb, so the drag is anchored at the
                            // previous event's y and the current offset, and the thumb does not
                            // jump.
                            if (fastScroller.isPointInView(view, fastScroller.downX, fastScroller.downY)) {
                                fastScroller.dragStartY = fastScroller.lastY;
                                fastScroller.dragStartOffset = fastScroller.thumbOffset;
                            } else {
                                // The press hit the track away from the thumb, so the thumb is
                                // centred under the finger. With track top 50, thumbHeight 40 and
                                // rawY 200 the offset is 200 - 50 - 20 = 130.
                                fastScroller.dragStartY = rawY;
                                fastScroller.moveThumbTo(fastScroller.dragStartOffset = (int) (rawY - sectionIndexerRect.top - fastScroller.thumbHeight / 2.0F));
                            }
                            fastScroller.setDragging(true);
                        }
                        if (fastScroller.dragging) {
                            // The offset follows the finger relative to the drag start. With
                            // dragStartOffset 130, dragStartY 200 and rawY 230 the thumb moves to
                            // 160. The int cast truncates toward zero.
                            fastScroller.moveThumbTo(fastScroller.dragStartOffset + (int) (rawY - fastScroller.dragStartY));
                        }
                    } else if (action == 3) {
                        fastScroller.setDragging(false);
                    }
                } else {
                    fastScroller.setDragging(false);
                }
            } else {
                fastScroller.downX = rawX;
                fastScroller.downY = rawY;
                // Down grabs the thumb at once only while it is visible (alpha above 0). A press
                // elsewhere on the track waits for a move past the slop.
                if (view.getAlpha() > 0.0f && fastScroller.isPointInView(view, rawX, rawY)) {
                    fastScroller.dragStartY = rawY;
                    fastScroller.dragStartOffset = fastScroller.thumbOffset;
                    fastScroller.setDragging(true);
                }
            }
            // Set after every action, so the read of lastY on a later move sees the y of the
            // previous event.
            fastScroller.lastY = rawY;
            handled = fastScroller.dragging;
        }
        return handled;
    }

    @Override
    public final void onAnalyticsConnectorAvailable(ResultFuture resultFuture) {
        AnalyticsProxy analyticsProxy = (AnalyticsProxy) this.target;
        Logger logger = Logger.DEFAULT;
        logger.log("AnalyticsConnector now available.");
        AnalyticsConnector analyticsConnector = (AnalyticsConnector) resultFuture.get();
        ConnectorEventLogger connectorEventLogger = new ConnectorEventLogger(analyticsConnector);
        AnalyticsReceiver listener = new AnalyticsReceiver();
        // Registers under origin "clx" first and falls back to "crash". Success only on the
        // fallback is reported as an outdated analytics SDK.
        ListenerHandle handle = analyticsConnector.registerListener("clx", listener);
        if (handle == null) {
            if (Log.isLoggable("FirebaseCrashlytics", 3)) {
                Log.d("FirebaseCrashlytics", "Could not register AnalyticsConnectorListener with Crashlytics origin.", null);
            }
            handle = analyticsConnector.registerListener("crash", listener);
            if (handle != null) {
                Log.w("FirebaseCrashlytics", "A new version of the Google Analytics for Firebase SDK is now available. For improved performance and compatibility with Crashlytics, please update to the latest version.", null);
            }
        }
        if (handle != null) {
            logger.log("Registered Firebase Analytics listener.");
            EventDispatcher eventDispatcher = new EventDispatcher();
            TimedEventLogger timedEventLogger = new TimedEventLogger(connectorEventLogger, TimeUnit.MILLISECONDS);
            // The pending receivers are moved into the new dispatcher, and the dispatcher and
            // logger are published, within one block on the proxy's monitor.
            synchronized (analyticsProxy) {
                for (EventReceiver receiver : (ArrayList<EventReceiver>) analyticsProxy.pendingReceivers) {
                    eventDispatcher.register(receiver);
                }
                listener.dispatcher = eventDispatcher;
                listener.eventLogger = timedEventLogger;
                analyticsProxy.dispatcher = eventDispatcher;
                analyticsProxy.eventLogger = timedEventLogger;
            }
        } else {
            // A null handle from both origins is taken to mean a listener is already registered.
            logger.warn("Could not register Firebase Analytics listener; a listener is already registered.", null);
        }
    }

    @Override
    public final Object execute() {
        return ((EventStore) this.target).runLocked();
    }

    @Override
    public final void onClick2() {
        AlvaVelMainActivity alvaVelMainActivity = (AlvaVelMainActivity) this.target;
        alvaVelMainActivity.startActivity(new Intent(alvaVelMainActivity, PhotoRecycleBinActivity.class));
    }

    @Override
    public final void onFailure(Exception exception) {
        PushManager pushManager = (PushManager) this.target;
        // A failed token fetch is logged, and the user-info update work still starts.
        PushManager.logger.logError("getToken: " + exception.getMessage(), null);
        pushManager.startUpdateUserInfoWork();
    }

    @Override
    public final void onNativeAdLoaded(NativeAd nativeAd) {
        GamNativeAd gamNativeAd = (GamNativeAd) this.target;
        // Only non-null assets are copied; any other field of the wrapper keeps whatever it held
        // before.
        Log.d("$GamNativeAd", "onAdLoaded");
        String headline = nativeAd.getHeadline();
        if (headline != null) {
            gamNativeAd.setHeadline(headline);
        }
        String body = nativeAd.getBody();
        if (body != null) {
            gamNativeAd.setBody(body);
        }
        String callToAction = nativeAd.getCallToAction();
        if (callToAction != null) {
            gamNativeAd.setCallToAction(callToAction);
        }
        NativeAd.Image icon = nativeAd.getIcon();
        if (icon != null) {
            gamNativeAd.setIcon(new GamNativeAd.GamImage(icon));
        }
        List<NativeAd.Image> images = nativeAd.getImages();
        // An empty image list leaves the wrapper's images unset. Each image is wrapped in GamImage
        // to fit the list type.
        if (images.size() > 0) {
            ArrayList<com.google.android.gms.ads.formats.NativeAd.Image> arrayList = new ArrayList<>();
            for (NativeAd.Image image : images) {
                arrayList.add(new GamNativeAd.GamImage(image));
            }
            gamNativeAd.setImages(arrayList);
        }
        if (nativeAd.getStarRating() != null) {
            gamNativeAd.setStarRating(nativeAd.getStarRating());
        }
        if (nativeAd.getStore() != null) {
            gamNativeAd.setStore(nativeAd.getStore());
        }
        if (nativeAd.getAdvertiser() != null) {
            gamNativeAd.setAdvertiser(nativeAd.getAdvertiser());
        }
        if (nativeAd.getPrice() != null) {
            gamNativeAd.setPrice(nativeAd.getPrice());
        }
        gamNativeAd.adChoicesView = new AdChoicesView(gamNativeAd.config.getContext());
        gamNativeAd.setAdChoicesContent(gamNativeAd.adChoicesView);
        gamNativeAd.setOverrideClickHandling(true);
        // The ad and its views are stored before loadCallback.onSuccess runs, so the callback
        // receives a fully populated wrapper. Its return value becomes adCallback.
        gamNativeAd.nativeAd = nativeAd;
        gamNativeAd.adCallback = gamNativeAd.loadCallback.onSuccess(gamNativeAd);
    }

    @Override
    public final void onSuccess(Object obj) {
        // Kind 5 handles a TopicSyncer result. Any other kind is passed to RemoteConfigManager
        // with a Boolean result.
        switch (this.kind) {
            case 5:
                FirebaseMessaging firebaseMessaging = (FirebaseMessaging) this.target;
                TopicSyncer topicSyncer = (TopicSyncer) obj;
                FirebaseMessaging.a_2 g = firebaseMessaging.g;
                boolean booleanValue;
                synchronized (g) {
                    g.a();
                    Boolean bool = g.c;
                    if (bool != null) {
                        booleanValue = bool.booleanValue();
                    } else {
                        // g belongs to firebaseMessaging, so this is its enclosing instance's value
                        booleanValue = firebaseMessaging.a.h();
                    }
                }
                // Topic sync starts only when the resolved flag is true; otherwise the result is
                // ignored.
                if (booleanValue) {
                    topicSyncer.startSyncIfNeeded();
                    return;
                }
                return;
            default:
                RemoteConfigManager.a((RemoteConfigManager) this.target, (Boolean) obj);
                return;
        }
    }

    @Override
    public final Object then(Task task) throws Exception {
        // Kind 4 counts the latch down without reading the task, so a waiter is released whether
        // the task succeeded or failed.
        switch (this.kind) {
            case 4:
                CountDownLatch countDownLatch = (CountDownLatch) this.target;
                countDownLatch.countDown();
                return null;
            case 6:
                // getResult(IOException.class) rethrows an IOException failure as is. A null
                // bundle is treated as the service being unavailable.
                Bundle bundle = (Bundle) task.getResult(IOException.class);
                if (bundle == null) {
                    throw new IOException("SERVICE_NOT_AVAILABLE");
                }
                // Checked in order: registration_id, then unregistered, then error. An error of
                // "RST" becomes INSTANCE_ID_RESET and any other error is thrown as its message. A
                // bundle with none of these is logged with a stack trace.
                String string = bundle.getString("registration_id");
                if (string == null) {
                    string = bundle.getString("unregistered");
                    if (string == null) {
                        String string2 = bundle.getString("error");
                        if ("RST".equals(string2)) {
                            throw new IOException("INSTANCE_ID_RESET");
                        }
                        if (string2 != null) {
                            throw new IOException(string2);
                        }
                        Log.w("FirebaseMessaging", "Unexpected response: " + bundle, new Throwable());
                        throw new IOException("SERVICE_NOT_AVAILABLE");
                    }
                }
                return string;
            default:
                RemoteConfigClient remoteConfigClient = (RemoteConfigClient) this.target;
                // Returns TRUE whenever the task succeeded, even when its result is null or the
                // experiments cannot be updated. FALSE means only that the task failed.
                if (task.isSuccessful()) {
                    ConfigContainer configContainer = remoteConfigClient.activeConfigs;
                    synchronized (configContainer) {
                        // The cache is replaced by an already completed task while locked; storage
                        // is cleared after the lock is released.
                        configContainer.cachedTask = Tasks.forResult(null);
                    }
                    configContainer.storage.clear();
                    if (task.getResult() != null) {
                        JSONArray jSONArray = ((ConfigValues) task.getResult()).experiments;
                        ExperimentController experimentController = remoteConfigClient.experimentController;
                        if (experimentController != null) {
                            // Parse and update failures are logged rather than thrown, so
                            // activation still reports success.
                            try {
                                experimentController.replaceExperiments(RemoteConfigClient.toExperimentList(jSONArray));
                            } catch (JSONException e) {
                                Log.e("FirebaseRemoteConfig", "Could not parse ABT experiments from the JSON response.", e);
                            } catch (AbtException e5) {
                                Log.w("FirebaseRemoteConfig", "Could not update ABT experiments.", e5);
                            }
                        }
                        return Boolean.TRUE;
                    }
                    Log.e("FirebaseRemoteConfig", "Activated configs written to disk are null.");
                    return Boolean.TRUE;
                }
                return Boolean.FALSE;
        }
    }
}
