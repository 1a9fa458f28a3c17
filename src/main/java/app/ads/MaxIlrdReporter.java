/*
 * Builds impression-level revenue records and hands each one to every listener on an ad event hub.
 * One entry point takes revenue values the caller already has and labels them as an AdMob
 * pingback. The other reads the values from a MAX ad, normalizes the mediated network name and
 * skips impressions served by AdMob. Both tag their records with an upper-case country code.
 */
package app.ads;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.adtiny.core.AdEventHub;
import com.adtiny.core.AdManager;
import com.applovin.mediation.MaxAd;
import com.applovin.sdk.AppLovinSdk;

import java.util.ArrayList;
import java.util.Locale;
import java.util.UUID;

import app.core2.ThLogger;
import app.tasks.AdType;
import tasks.AdImpressionData;

public final class MaxIlrdReporter {
    public static final ThLogger logger =
            new ThLogger("MaxILRDReportHelper");

    public static void reportAdmobIlrd(Context actx, AdType adType, String requestId, String maxPlaceholder, String maxUnitId, double value, String precision, String scene, AdEventHub eventHub) {

        logger.logDebugText("==> reportAdmobILRD, adType: " + adType + ", maxUnitId: "
                            + maxPlaceholder + ", admobUnitId: " + maxUnitId + ", revenue: "
                            + value + ", revenuePrecision: " + precision + ", scene: " + scene);

        // An empty or null request id or scene becomes "Unknown", so neither field is blank in the
        // record.
        String adUnitId = !TextUtils.isEmpty(requestId) ? requestId : "Unknown";
        String countryCode = getCountryCode2(actx);

        String adUnitIdFull = maxPlaceholder;
        String adNetworkUnitId = maxUnitId;

        double revenue = value;
        String revenuePrecision = precision;
        String sceneValue = TextUtils.isEmpty(scene) ? "Unknown" : scene;

        // The network name is fixed to admob_native here, which is the same label the MAX path
        // maps AdMob networks to.
        AdImpressionData ilrdInfo = new AdImpressionData("admob_pingback",adUnitId,countryCode,"admob_native",adUnitIdFull,adNetworkUnitId,adType,revenue,revenuePrecision,sceneValue);

        ArrayList<AdManager.AdEventListener> listeners = eventHub.listeners;
        if (!listeners.isEmpty()) {
            for (AdManager.AdEventListener adEventListener : listeners) {
                adEventListener.onIlrdReported(ilrdInfo);
            }
        }
    }

    public static void reportMaxIlrd(Context actualContext, AdType adType, MaxAd maxAd,
                                     @NonNull String scene, AdEventHub eventHub)
    {
        
        logger.logDebugText("==> reportILRD, adType: " + adType + ", adUnitId: " + maxAd.getAdUnitId() + ", getNetworkName: " + maxAd.getNetworkName());
        
        String networkName = maxAd.getNetworkName();
        String appNetworkName = null;
        
        if (networkName != null) {
            appNetworkName = networkName.toLowerCase().replaceAll("ı","i");
            // For example, "APPLOVIN_NETWORK" becomes "applovin_network", then "applovin", then
            // "applovin_sdk". Names that match none of the three checks keep their lower-cased,
            // suffix-stripped form.
            if (appNetworkName.endsWith("_network")) {
                appNetworkName = appNetworkName.replace("_network", "");
            }

            if (appNetworkName.contains("admob")) {
                appNetworkName = "admob_native";
            }
            else if (appNetworkName.contains("applovin")) { 
                appNetworkName = "applovin_sdk";
            }
            else if (appNetworkName.contains("unity")) { 
                appNetworkName = "unity"; 
            }
        }

        // Any name containing admob has become admob_native above, so every AdMob-served
        // impression returns here without a record. A null network name falls through and is
        // reported as Unknown.
        if (appNetworkName != null && appNetworkName.toLowerCase(Locale.US).contains("admob")) {
            logger.logDebugText("Support Admob Pingback, let Admob report ILRD");
            return;
        }
        
        // A fresh random id is made for each impression, so duplicate revenue callbacks produce
        // separate records.
        String uuid = UUID.randomUUID().toString();

        String countryCode = getCountryCode2(actualContext);
        String adNetworkName = appNetworkName != null ? appNetworkName : "Unknown";
        String adUnitIdFull = maxAd.getAdUnitId();
        String adNetworkUnitId = maxAd.getNetworkPlacement();
        double revenue = maxAd.getRevenue();
        String revenuePrecision = maxAd.getRevenuePrecision();
        String sceneValue = scene;

        AdImpressionData ilrdInfo = new AdImpressionData("applovin_max_ilrd",uuid,countryCode,adNetworkName,adUnitIdFull,adNetworkUnitId,adType,revenue,revenuePrecision,sceneValue);
        ArrayList<AdManager.AdEventListener> listeners = eventHub.listeners;
        if (!listeners.isEmpty()) {
            for (AdManager.AdEventListener adEventListener : listeners) {
                adEventListener.onIlrdReported(ilrdInfo);
            }
        }
    }

    /**
     * Prefers the country that AppLovin's configuration reports and falls back to the device
     * locale's country, which may be empty. Either value is upper-cased.
     */
    public static String getCountryCode2(Context context) {
        String countryCode = AppLovinSdk.getInstance(context).getConfiguration().getCountryCode();
        if (!TextUtils.isEmpty(countryCode)) {
            return countryCode.toUpperCase();
        }
        return Locale.getDefault().getCountry().toUpperCase();
    }
}
