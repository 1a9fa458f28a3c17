package ads.admob;

import android.content.Context;

import com.adtiny.core.AdEventHub;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.ResponseInfo;

import app.ads.MaxIlrdReporter;
import app.tasks.AdType;

/**
 * Turns an AdMob paid event into an impression revenue record (through MaxIlrdReporter's AdMob
 * path): the value in micros becomes currency units and the precision code its name.
 */
public final class AdmobImpressionReporter {

    private AdmobImpressionReporter() {
    }

    public static void reportPaidEvent(Context context, AdType adType, String adUnitId, ResponseInfo responseInfo,
                                       AdValue adValue, String scene, AdEventHub eventHub) {
        // Without response info, the record carries a null response id.
        String responseId = responseInfo != null ? responseInfo.getResponseId() : null;
        // Micros become units: 2,500,000 micros is 2.5. The unit name is the format name followed
        // by "_unit".
        MaxIlrdReporter.reportAdmobIlrd(context, adType, responseId, adType.getFormatName() + "_unit", adUnitId,
                adValue.getValueMicros() / 1000000.0d, getPrecisionName(adValue.getPrecisionType()), scene, eventHub);
    }

    /**
     * 1 estimated, 2 publisher_defined, 3 exact, anything else undefined.
     */
    public static String getPrecisionName(int precisionType) {
        // Codes outside 1 to 3, including 0, are reported as undefined.
        switch (precisionType) {
            case 1:
                return "estimated";
            case 2:
                return "publisher_defined";
            case 3:
                return "exact";
            default:
                return "undefined";
        }
    }
}
