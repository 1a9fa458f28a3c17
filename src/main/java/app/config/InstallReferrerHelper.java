package app.config;

import java.util.ArrayList;

import app.core2.ThLogger;

public final class InstallReferrerHelper {

    public static final ThLogger logger = new ThLogger("InstallReferrerHelper");

    public interface Callback {

        void onReferrerReady();
        void onReferrerFailed();
    }

    public static final ArrayList<Callback> listeners = new ArrayList<>();

    // The result code is not passed on; every callback just learns that the referrer failed
    public static void notifyListeners(int result) {
        for (Callback listener : listeners) {
            listener.onReferrerFailed();
        }
    }
}
