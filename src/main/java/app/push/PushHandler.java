package app.push;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONObject;

/**
 * The app's handling of push actions, set as PushManager.pushHandler. PushRouter hands it the
 * action type of each data push and the push's "data" object.
 */
public interface PushHandler {
    /**
     * @return true when the action was handled; false makes PushRouter report the push as skipped
     */
    boolean handleAction(Context context, @NonNull String actionType, @Nullable JSONObject actionExtra);
}
