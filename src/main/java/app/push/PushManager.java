/*
 * Manages Firebase Cloud Messaging topic subscriptions and schedules periodic user-info work.
 * getInstance returns one instance per process, which holds the application context; the static
 * pushHandler and pushConfig are read by PushRouter. Topic changes go through the OrQueue methods,
 * which send them only while subscribed is true and otherwise park the topics in two pending sets.
 * An unsubscribe is also written to UnsubscribeTopicStore before its request is sent.
 */
package app.push;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.BackoffPolicy;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.applovin.exoplayer2.a.b0_2;
import com.google.firebase.messaging.FirebaseMessaging;
import com.welvelix.common.push.work.PushUpdateUserInfoPeriodicWorker;

import app.ads.TopicSubscriber;
import app.core2.ThLogger;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.concurrent.TimeUnit;

public final class PushManager {

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built instance
     * to other threads.
     */
    public static volatile PushManager instance;

    public static PushHandler pushHandler;

    @NonNull
    public final Context appContext;

    /**
     * Gates topic requests; while it is false, topics wait in the two sets below, where duplicates
     * collapse into one entry.
     */
    public volatile boolean subscribed = false;
    public final HashSet pendingSubscribes = new HashSet();
    public final HashSet pendingUnsubscribes = new HashSet();

    public static final ThLogger logger = new ThLogger("PushManager");

    public PushManager(@NonNull Context context) {
        appContext = context.getApplicationContext();
    }

    public static PushConfig pushConfig;

    /**
     * The first caller's context wins; later calls ignore their context and get the same instance.
     */
    public static PushManager getInstance(Context context) {
        if (instance == null) {
            synchronized (PushManager.class) {
                if (instance == null) {
                    instance = new PushManager(context);
                }
            }
        }
        return instance;
    }

    public static void subscribeToTopic(final String topic) {
        logger.logDebugText("Start subscribe topic: " + topic);
        FirebaseMessaging firebaseMessaging = FirebaseMessaging.getInstance();
        // The call returns at once; the outcome reaches the TopicSubscriber listener when the Task
        // completes.
        firebaseMessaging.subscribeToTopic(topic)
                .addOnCompleteListener(new TopicSubscriber(topic));
    }

    public final void unsubscribeFromTopic(String topic) {
        logger.logDebugText("Start unsubscribeToTopic: " + topic);

        Context appContext = this.appContext;
        // Add to unsubscribe topics.
        ArrayList<String> list = UnsubscribeTopicStore.getToBeUnsubscribedTopics(appContext);
        Log.e("test", "before add:" + UnsubscribeTopicStore.joinTopics(list));
        if (! list.contains(topic)) {
            list.add(topic);
        }
        // The membership check above keeps each topic at most once, and saving before the request
        // is sent keeps the topic stored even if the request never completes.
        UnsubscribeTopicStore.saveTopics(appContext, list);
        list = UnsubscribeTopicStore.getToBeUnsubscribedTopics(appContext);
        Log.e("test", "after add:" + UnsubscribeTopicStore.joinTopics(list));

        // Start unsubscribe
        FirebaseMessaging firebaseMessaging = FirebaseMessaging.getInstance();
        firebaseMessaging.unsubscribeFromTopic(topic)
                .addOnCompleteListener(new b0_2(5, this, topic));
    }

    public final void refreshLicenseSubscription(boolean isPro) {
        logger.logDebugText("refreshLicenseSubscribeStatus, isPro:" + isPro);

        // Unsubscribe runs before subscribe in both branches; for example, isPro true drops
        // license_free and then joins license_pro.
        if (isPro) {
            unsubscribeTopicOrQueue("license_free");
            subscribeTopicOrQueue("license_pro");
        } else {
            unsubscribeTopicOrQueue("license_pro");
            subscribeTopicOrQueue("license_free");
        }
    }

    public final void startUpdateUserInfoWork() {
        logger.logDebugText("==> startUpdateUserInfoPeriodicWork");

        // Runs every 8 hours, first after 10 seconds, and retries with exponential backoff
        // starting from 10 000 ms.
        PeriodicWorkRequest request = new PeriodicWorkRequest
                .Builder(PushUpdateUserInfoPeriodicWorker.class, 8, TimeUnit.HOURS)
                .addTag("push_work_tag_update_user_info")
                .setInitialDelay(10, TimeUnit.SECONDS)
                .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 10000, TimeUnit.MILLISECONDS)
                .build();

        final Context appContext = this.appContext;
        // Without this cancel, KEEP would leave any still-pending earlier request under the same
        // unique name in place and drop this one.
        WorkManager.getInstance(appContext).cancelAllWorkByTag("push_work_tag_update_user_info");
        WorkManager.getInstance(appContext).enqueueUniquePeriodicWork(
                "push_work_unique_name_update_user_info",
                ExistingPeriodicWorkPolicy.KEEP,
                request);
    }

    public final void subscribeTopicOrQueue(String topic) {
        if (subscribed) {
            subscribeToTopic(topic);
        } else {
            pendingSubscribes.add(topic);
        }
    }

    public final void unsubscribeTopicOrQueue(String topic) {
        if (subscribed) {
            unsubscribeFromTopic(topic);
        } else {
            pendingUnsubscribes.add(topic);
        }
    }
}
