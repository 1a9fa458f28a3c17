/*
 * Holds one lazily created OkHttpClient for the process, with 15-second connect, read and write
 * timeouts, reached through getInstance.
 */
package pushapi;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * The HTTP client of the push server calls (installation register and update).
 */
public final class PushHttpProvider {
    public static volatile PushHttpProvider instance;

    public volatile OkHttpClient client;

    public PushHttpProvider() {
        client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .build();
    }

    public static PushHttpProvider getInstance() {
        // Double-checked locking: the volatile field lets the unlocked check see a fully built
        // object, and the second check inside the lock stops two threads that both saw null from
        // building two clients.
        if (instance == null) {
            synchronized (PushHttpProvider.class) {
                if (instance == null) {
                    instance = new PushHttpProvider();
                }
            }
        }
        return instance;
    }
}
