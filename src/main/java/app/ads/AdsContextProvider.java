/*
 * Supplies the ad framework with the application context, which is taken from the app when this
 * provider is built.
 */
package app.ads;

import android.content.Context;

import com.adtiny.core.AdManager;
import com.alsato.boost.application.MainApplication;

import app.core2.ThLogger;

public final class AdsContextProvider implements AdManager.ContextProvider
{
    public final Context appContext;

    static
    {
        // Reading the field forces ThLogger's static initialization
        String tag = ThLogger.defaultTag;
    }

    public AdsContextProvider( MainApplication application )
    {
        this.appContext = application.getApplicationContext();
        // The returned instance is discarded, so the call matters only for any work getInstance
        // does on first use.
        AdManager.getInstance();
    }
}
