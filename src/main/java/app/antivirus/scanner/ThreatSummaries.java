/*
 * Maps exact threat names to string resources holding short descriptions, and getSummary turns a
 * name into the localized text. AppScanner attaches this text to server verdicts whenever it is
 * non-empty.
 */
package app.antivirus.scanner;

import android.content.Context;

import alsato.antivirus.boost.applock.R;

import java.util.HashMap;

import app.core2.ThLogger;

public final class ThreatSummaries {

    public static final HashMap<String, Integer> summaries;

    static {
        String xor = ThLogger.xorKey;
        // Double-brace initialisation: an anonymous HashMap subclass whose instance initializer
        // fills it once, when the class is loaded.
        summaries=new HashMap<String, Integer>(){
            {
                put("Android.Malware.General", R.string.summary_malware_general);
                put("Android.Malware.Trojan", R.string.summary_malware_trojan);
                put("Android.Malware.Spyware", R.string.summary_malware_spyware);
                put("Android.Malware.Worm", R.string.summary_malware_worm);
                put("Android.Malware.Ransomware", R.string.summary_malware_ransomware);
                put("Android.Malware.Backdoor", R.string.summary_malware_backdoor);
                put("Android.PUA.General", R.string.summary_pua_general);
                put("Android.PUA.Riskware", R.string.summary_pua_riskware);
                put("Android.PUA.Tool", R.string.summary_pua_tool);
                put("Android.PUA.Spyware", R.string.summary_pua_spyware);
                put("Android.PUA.Hacktool", R.string.summary_pua_hacktool);
                put("Android.PUA.Payware", R.string.summary_pua_payware);
                put("Android.PUA.Adware", R.string.summary_pua_adware);
                put("Android.Benign", R.string.summary_benign_apps);
                put("Android.Malware.Sample", R.string.summary_malware_sample);
            }
        };
    }

    /**
     * The lookup is exact and case-sensitive, so "Android.PUA.Adware" gives its text while
     * "Android.PUA.Adware.X" or a null name gives null; a zero resource id also gives null.
     */
    public static String getSummary(Context context, String simpleThreatName) {
        Integer resId = summaries.get(simpleThreatName);
        if (resId != null && resId != 0) {
            return context.getString(resId);
        } else {
            return null;
        }
    }
}
