package init;

import android.content.Context;

import com.adtiny.core.AdManager;

import app.core.LicenseController;
import app.tasks.AdType;

/**
 * The app's ad policy: Pro users get no ads, so nothing is loaded or shown for them; everyone else
 * gets every format in every scene.
 */
public final class InitAdLoadPolicy implements AdManager.AdPolicy {
    public final Context appContext;

    public InitAdLoadPolicy(Context context) {
        // The application context is used, so the policy holds no activity.
        this.appContext = context.getApplicationContext();
    }

    @Override
    public boolean canLoad(AdType type) {
        // Checked on every call, so a change of Pro status applies to the next load or show.
        return !LicenseController.isPro(appContext);
    }

    @Override
    public boolean canShow(AdType type, String scene) {
        return !LicenseController.isPro(appContext);
    }
}
