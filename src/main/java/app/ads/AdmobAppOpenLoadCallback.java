/*
 * Receives the result of an AdMob app-open load. On success it stores the ad and a load timestamp
 * on the shared loader state, then tells the provider's load callback. On failure it logs the
 * error code and message and reports failure without passing the error on.
 */
package app.ads;

import android.os.SystemClock;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

public final class AdmobAppOpenLoadCallback extends AppOpenAd.AppOpenAdLoadCallback
{
    public final MaxAppOpenAdProvider.AdmobAppOpenAdLoader state;
    public final MaxAppOpenAdProvider.AppOpenAdLoadCallback callback;

    public AdmobAppOpenLoadCallback( MaxAppOpenAdProvider.AdmobAppOpenAdLoader adLoader, MaxAppOpenAdProvider.AppOpenAdLoadCallback callback )
    {
        this.state = adLoader;
        this.callback = callback;
    }

    @Override
    public final void onAdLoaded( @NonNull AppOpenAd ad )
    {
        MaxAppOpenAdProvider.AdmobAppOpenAdLoader.logger.logDebugText( "==> onAdLoaded" );
        this.state.appOpenAd = ad;
        // elapsedRealtime is monotonic and counts deep sleep, so the ad's age can be found by
        // subtracting this value from a later elapsedRealtime reading.
        this.state.loadTimeMillis = SystemClock.elapsedRealtime();
        ((MaxAppOpenAdProvider.AppOpenAdLoadCallback) this.callback).onAdLoaded();
    }

    @Override
    public final void onAdFailedToLoad( @NonNull LoadAdError loadAdError )
    {
        MaxAppOpenAdProvider.AdmobAppOpenAdLoader.logger.logError( "==> onAdLoadFailed, errCode: " + loadAdError.getCode()
                                                                   + ", msg: " + loadAdError.getMessage(), null );
        ((MaxAppOpenAdProvider.AppOpenAdLoadCallback) this.callback).onAdLoadFailed();
    }
}
