/*
 * Reports the revenue of a shown AdMob app-open ad. Two instances cooperate. showAd stores one,
 * built with the provider and scene, as the loader's listener. The loader's showAd registers
 * another, built with the loader and the AppOpenAd, as the paid-event listener. onPaidEvent reads
 * the first through the second to gather provider, scene and ad details, then passes them to
 * MaxIlrdReporter.
 */
package app.ads;

import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.appopen.AppOpenAd;

import app.tasks.AdType;

public final class DispatchCallback implements MaxAppOpenAdProvider.AdmobAppOpenAdLoader.AdmobAppOpenAdListener,
        OnPaidEventListener {
    public final int kind;
    public final Object target;
    public final Object argument;

    public DispatchCallback(int kind, Object target, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void onPaidEvent(AdValue adValue) {
        MaxAppOpenAdProvider.AdmobAppOpenAdLoader.AdmobAppOpenAdListener admobAppOpenAdListener = ((MaxAppOpenAdProvider.AdmobAppOpenAdLoader) this.target).listener;
        // With no listener stored on the loader, the paid event is ignored and nothing is
        // reported.
        if (admobAppOpenAdListener != null) {
            DispatchCallback dispatchCallback = (DispatchCallback) admobAppOpenAdListener;
            MaxAppOpenAdProvider maxAppOpenAdProvider = (MaxAppOpenAdProvider) dispatchCallback.target;
            String scene = (String) dispatchCallback.argument;
            AppOpenAd appOpenAd = (AppOpenAd) this.argument;
            ResponseInfo responseInfo = appOpenAd.getResponseInfo();
            String responseId = responseInfo.getResponseId();
            String adUnitId = appOpenAd.getAdUnitId();
            double valueMicros = ((double) adValue.getValueMicros()) * 1.0d;
            AdType adFormat = AdType.AppOpen;
            String precision;
            // Maps the AdValue precision code to a label: 1 estimated, 2 publisher_defined, 3
            // exact, and anything else, including 0, undefined.
            switch (adValue.getPrecisionType()) {
                case 1:
                    precision = "estimated";
                    break;
                default:
                    precision = "undefined";
                    break;
                case 2:
                    precision = "publisher_defined";
                    break;
                case 3:
                    precision = "exact";
                    break;
            }
            // Converts micros to currency units, e.g. 2,500 micros become 0.0025.
            MaxIlrdReporter.reportAdmobIlrd(maxAppOpenAdProvider.appContext, adFormat, responseId, "app_open_unit", adUnitId, valueMicros / 1000000.0d, precision, scene, maxAppOpenAdProvider.config);
        }
    }
}
