package app.browser2;

import com.adtiny.core.d_2;
import com.alsato.boost.securebrowser.ui.activity.WebBrowserActivity;

/**
 * Only a failure to show is logged; a successful show does nothing.
 */
public final class AdShowCallback implements d_2.m_2 {

    public AdShowCallback() {
    }

    @Override
    public void onAdShowed() {
    }

    @Override
    public void a() {
        WebBrowserActivity.logger.logError("onAdFailedToShow", null);
    }
}
