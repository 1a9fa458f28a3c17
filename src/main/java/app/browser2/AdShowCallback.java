/*
 * Ad show callback that ignores a successful show and logs an error through the browser activity's
 * logger when showing fails.
 */
package app.browser2;

import com.adtiny.core.AdManager;
import com.alsato.boost.securebrowser.ui.activity.WebBrowserActivity;

public final class AdShowCallback implements AdManager.ShowCallback {

    public AdShowCallback() {
    }

    @Override
    public void onAdShowed() {
    }

    @Override
    public void onAdFailedToShow() {
        WebBrowserActivity.LOG.logError("onAdFailedToShow", null);
    }
}
