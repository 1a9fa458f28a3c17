/*
 * Tries a list of AdMob app-open ad unit ids in order, moving to the next id each time a load
 * fails. It reports to the request's callback either the first ad that loads or, once every id has
 * failed, the last error. Each retry gets a new callback bound to the same request state, so the
 * index in that state drives the walk.
 */
package app.ads;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

public final class AppOpenLineItemLoadCallback extends AppOpenAd.AppOpenAdLoadCallback {

    public final MaxAppOpenAdProvider.AdmobAppOpenAdLoader.AdRequestParams state;

    public AppOpenLineItemLoadCallback( MaxAppOpenAdProvider.AdmobAppOpenAdLoader.AdRequestParams adRequestParams )
    {
        this.state = adRequestParams;
    }

    @Override
    public final void onAdFailedToLoad( @NonNull LoadAdError loadAdError )
    {
        var logger = MaxAppOpenAdProvider.AdmobAppOpenAdLoader.logger;
        logger.logError("==> [LoadAppOpenAdCallback], onAppOpenAdFailedToLoad, errCode: "
                        + loadAdError.getCode() + ", msg: " + loadAdError.getMessage(), null);
        MaxAppOpenAdProvider.AdmobAppOpenAdLoader.AdRequestParams adRequestParams = this.state;
        // With three ids, failures at index 0 or 1 load ids[1] or ids[2]. A failure at index 2
        // moves the index to 3, which is not below the length, so the walk ends.
        int i = adRequestParams.adUnitIndex + 1;
        adRequestParams.adUnitIndex = i;
        if (i < adRequestParams.adUnitIds.length) {
            logger.logDebugText("Load next line item, index: " + this.state.adUnitIndex);
            AppOpenAd.load(this.state.context, this.state.adUnitIds[this.state.adUnitIndex],
                    this.state.request, this.state.orientation, new AppOpenLineItemLoadCallback(this.state));
            return;
        }
        logger.logInfo("All line items tried and failed");
        // Resetting to 0 here and on success lets the same state start its next walk from the
        // first id.
        this.state.adUnitIndex = 0;
        this.state.callback.onAdFailedToLoad(loadAdError);
    }

    @Override
    public final void onAdLoaded(@NonNull AppOpenAd ad)
    {
        var logger = MaxAppOpenAdProvider.AdmobAppOpenAdLoader.logger;
        logger.logDebugText("==> [LoadAppOpenAdCallback], onAppOpenAdLoaded");
        this.state.adUnitIndex = 0;
        this.state.callback.onAdLoaded(ad);
    }

}
