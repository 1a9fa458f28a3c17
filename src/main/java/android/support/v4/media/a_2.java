package android.support.v4.media;

import java.util.HashMap;

/**
 * The app's small shared helpers (an obfuscation leftover, not the support-library class of that
 * package): analytics parameter maps and log-text joins.
 */
public final class a_2 {

    private a_2() {
    }

    /**
     * Event parameters from two key/value pairs, e.g. n("from", "DeepLink", "to", "news").
     */
    public static HashMap<String, String> n(String key1, String value1, String key2, String value2) {
        // A new map on each call; if key2 equals key1, value2 replaces value1.
        HashMap<String, String> params = new HashMap<>();
        params.put(key1, value1);
        params.put(key2, value2);
        return params;
    }

    /**
     * A text followed by a number, e.g. h("position ", 3) is "position 3".
     */
    public static String h(String text, int number) {
        // Plain joining with no space added, so h("n=", -1) is "n=-1".
        return text + number;
    }
}
