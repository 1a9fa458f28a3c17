/*
 * Holds only a static logger tagged PushTrackHelper; it has no other members.
 */
package app.push;

import app.core2.ThLogger;

public final class PushTrackHelper {
    public static final ThLogger logger = new ThLogger("PushTrackHelper");
}
