// Stand-in for com.google.firebase.FirebaseApp (Firebase core): holds the application context
// only; no Google services, options or components are set up.
package com.google.firebase;

import android.content.Context;

/**
 * The default app of the process. initializeApp keeps the application context for the other
 * Firebase stand-ins; getInstance fails until then, as the real one does.
 */
public class FirebaseApp {
    private static FirebaseApp defaultApp;

    private final Context applicationContext;

    private FirebaseApp(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    public static synchronized FirebaseApp initializeApp(Context context) {
        if (defaultApp == null) {
            Context appContext = context.getApplicationContext();
            defaultApp = new FirebaseApp(appContext != null ? appContext : context);
        }
        return defaultApp;
    }

    public static synchronized FirebaseApp getInstance() {
        if (defaultApp == null) {
            throw new IllegalStateException("Default FirebaseApp is not initialized in this process. Call FirebaseApp.initializeApp(Context) first.");
        }
        return defaultApp;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }
}
