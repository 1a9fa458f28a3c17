package lib.app.boost.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's own settings in the "main" preferences.
 */
public final class AppSettings {

    /**
     * Records that the auto boost offer (EnableFeaturesActivity) has been shown.
     */
    public static void setEnablePromptShown(Context context, boolean shown) {
        // Nothing is written when no editor can be had.
        SharedPreferences.Editor editor = PrefsHelper.getEditor(context);
        if (editor != null) {
            // Readers of this flag look it up by this exact key in the "main" preferences.
            editor.putBoolean("has_shown_enable_prompt_for_auto_boost", shown);
            editor.apply();
        }
    }

    public static final class PrefsHelper {
        /**
         * Null when the preferences cannot be opened.
         */
        public static SharedPreferences.Editor getEditor(Context context) {
            SharedPreferences prefs = context.getSharedPreferences("main", Context.MODE_PRIVATE);
            return prefs == null ? null : prefs.edit();
        }
    }
}
