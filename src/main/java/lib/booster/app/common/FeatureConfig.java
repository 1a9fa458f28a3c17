package lib.booster.app.common;

import android.content.Context;

import lib.toolkit.core.newfeature.NewFeatureController;

/**
 * The app's part of the "new feature" announcements: the ids of the features announced in this
 * version and the provider that describes them. This version announces none.
 */
public final class FeatureConfig {

    /**
     * Empty, so this version has no feature to announce.
     */
    public static final int[] FEATURE_IDS = {};

    public static final class Provider implements NewFeatureController.Provider {
        public final Context context;

        public Provider(Context context) {
            // Uses the application context so the provider keeps no activity alive.
            this.context = context.getApplicationContext();
        }
    }
}
