package appinit;

import android.content.Context;

import androidx.annotation.NonNull;

import com.welvelix.common.appupdate.UpdateController;

/**
 * The app's hook into the update controller, set as UpdateController.listener when the app sets
 * up its update check; until then the controller reports itself not initialized. It gives the
 * update dialog the application context to load the update image with.
 */
public final class UpdateControllerCallback implements UpdateController.UpdateListener {
    @NonNull
    public final Context context;

    public UpdateControllerCallback(@NonNull Context context) {
        // Only the application context is kept, so a listener held by the controller never keeps
        // an activity alive.
        this.context = context.getApplicationContext();
    }
}
