// Stand-in for com.google.firebase.messaging.FirebaseMessaging (Firebase Cloud Messaging): there
// is no push backend here, so no token is issued and no topic is (un)subscribed.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;

/**
 * Every request answers with a failed task (IOException "SERVICE_NOT_AVAILABLE", the error FCM
 * gives when it cannot reach its service). Messages only arrive through a test that calls
 * FirebaseMessagingService.onMessageReceived itself.
 */
public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    private FirebaseMessaging() {
    }

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public Task<String> getToken() {
        return Tasks.forException(new IOException("SERVICE_NOT_AVAILABLE"));
    }

    public Task<Void> subscribeToTopic(String topic) {
        return Tasks.forException(new IOException("SERVICE_NOT_AVAILABLE"));
    }

    public Task<Void> unsubscribeFromTopic(String topic) {
        return Tasks.forException(new IOException("SERVICE_NOT_AVAILABLE"));
    }
}
