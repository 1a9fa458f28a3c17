package speed;

import android.content.Context;

/**
 * Settings of the Play billing helper (MessageDispatcher): the app context and the base64 public
 * key that purchase signatures are checked against (null when the app has none).
 */
public final class SpeedTextPair {
    public final Context context;

    /**
     * May be null, so anything that checks signatures has to handle the no-key case first.
     */
    public final String publicKey;

    public SpeedTextPair(Context context, String publicKey) {
        this.context = context;
        this.publicKey = publicKey;
    }
}
