/*
 * Decides which variant of a remote config value applies to this device and install.
 * getConditionKey finds the key that holds conditional entries, and findMatchingValue reads that
 * key's JSON array from configSource, checks each entry's Condition object against device, locale,
 * install and time facts, and hands the first entry whose conditions all hold to a
 * ResultTransform. compareInt, inRange and matchesValue are the three comparison forms condition
 * values use. configSource must be assigned before either lookup runs, and placeholders, when set,
 * are substituted into condition values before comparison.
 */
package app.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import java.util.Calendar;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

import app.core.CommonHelpers;
import app.core2.AppHolder;
import app.core2.CrashReporter;
import app.core2.ThLogger;
import app.util.AppInstallUtils;
import model.ConfigKey;
import app.rom.DeviceInfo;
import app.rom.EarlyProbeDetector;
import app.rom.LateProbeDetector;
import app.rom.ManufacturerDetector;
import app.rom.PropertyDetector;
import app.rom.SmartisanDetector;
import app.rom.VivoDetector;
import app.util2.DeviceUtils;
import app.util2.LocaleUtils;

public final class RemoteConfigConditionMatcher {
    /**
     * Maps placeholder text to its replacement; a condition value is only rewritten when it
     * contains "${" and this map is non-empty.
     */
    public Map<String, String> placeholders;
    public final ConditionContext config;
    /**
     * Not set by the constructor; getConditionKey and findMatchingValue dereference it, so it must
     * be assigned first.
     */
    public ConfigSource configSource;
    public final ThLogger log = new ThLogger("RemoteConfigConditionProcessor");
    /**
     * Stays 0 when the app's own package info cannot be read.
     */
    public int versionCode;
    /**
     * True only when the installer package name equals com.android.vending, ignoring case; a
     * failing lookup is logged, reported and counted as false.
     */
    public final boolean installedFromPlayStore;

    public interface ConfigSource {
        boolean hasKey(String str);

        JSONArray getArray(String str);
    }

    /**
     * Receives the whole matching array entry, not only its Condition object.
     */
    public interface ResultTransform<T> {
        Object transform(JSONObject jSONObject);
    }

    public RemoteConfigConditionMatcher(ConditionContext conditionContext) {
        boolean equalsIgnoreCase;
        this.config = conditionContext;
        Context context = AppHolder.application;
        DeviceUtils.ApkInfo appInfo = DeviceUtils.getAppInfo(context, context.getPackageName());
        if (appInfo != null) {
            this.versionCode = appInfo.versionCode;
        }
        Context context2 = AppHolder.application;
        try {
            equalsIgnoreCase = "com.android.vending".equalsIgnoreCase(context2.getPackageManager().getInstallerPackageName(context2.getPackageName()));
        } catch (Exception e) {
            DeviceUtils.logger.logError(null, e);
            CrashReporter.getInstance().reportException(e);
            equalsIgnoreCase = false;
        }
        this.installedFromPlayStore = equalsIgnoreCase;
    }

    /**
     * Compares i against a condition string, where a plain integer means equality: "21" with i =
     * 21 is true. Any exception, such as an operand too large for int, is logged, reported and
     * gives false.
     */
    public final boolean compareInt(int i, String str) {
        try {
            try {
                return Integer.parseInt(str) == i;
            } catch (NumberFormatException unused) {
                // Not a plain number: try an operator followed by a number
                Matcher matcher = Pattern.compile("").matcher(str);
                // When the pattern matches, group 1 is read as the operator and group 2 as the
                // integer operand.
                if (matcher.matches()) {
                    String group = matcher.group(1);
                    String group2 = matcher.group(2);
                    if (group != null && group2 != null && !TextUtils.isEmpty(group) && !TextUtils.isEmpty(group2)) {
                        int parseInt = Integer.parseInt(group2);
                        char c = 65535;
                        // The operator's hash picks a case, equals confirms the exact text, and c
                        // then selects the comparison; for example ">=" with operand 21 and i = 23
                        // returns true. Any other operator leaves c at 65535 and falls through to
                        // false.
                        switch (group.hashCode()) {
                            case 60:
                                if (group.equals("<")) {
                                    c = 2;
                                    break;
                                }
                                break;
                            case 61:
                                if (group.equals("=")) {
                                    c = 4;
                                    break;
                                }
                                break;
                            case 62:
                                if (group.equals(">")) {
                                    c = 3;
                                    break;
                                }
                                break;
                            case 1084:
                                if (group.equals("!=")) {
                                    c = 5;
                                    break;
                                }
                                break;
                            case 1921:
                                if (group.equals("<=")) {
                                    c = 0;
                                    break;
                                }
                                break;
                            case 1983:
                                if (group.equals(">=")) {
                                    c = 1;
                                    break;
                                }
                                break;
                        }
                        switch (c) {
                            case 0:
                                return i <= parseInt;
                            case 1:
                                return i >= parseInt;
                            case 2:
                                return i < parseInt;
                            case 3:
                                return i > parseInt;
                            case 4:
                                return i == parseInt;
                            case 5:
                                return i != parseInt;
                        }
                    }
                }
                return false;
            }
        } catch (Exception e) {
            this.log.logError(null, e);
            CrashReporter.getInstance().reportException(e);
            return false;
        }
    }

    /**
     * Returns null while the com_ConditionEnabled feature is off.
     */
    public final String getConditionKey(ConfigKey configKey) {
        if (!PrefsManager.getInstance().isFeatureEnabled("com_ConditionEnabled")) {
            return null;
        }
        // With a full key only that exact name plus _Condition is checked; no shorter fallbacks
        // are tried.
        if (!TextUtils.isEmpty((String) configKey.fullKey)) {
            String str = new StringBuilder().append((String) configKey.fullKey).append("_Condition").toString();
            if (this.configSource.hasKey(str)) {
                return str;
            }
            return null;
        }
        // Otherwise the key is rebuilt with the single suffix Condition. Passing true for z makes
        // resolveKey stop after the longest candidate, and when AppInstallUtils.isDebugMode
        // returns true, test_-prefixed keys are accepted as well.
        ConfigKey configKey2 = new ConfigKey(configKey);
        configKey2.suffixes = new String[]{"Condition"};
        return ConditionKeyResolver.resolveKey(configKey2, key -> this.configSource.hasKey(key), true, AppInstallUtils.isDebugMode(AppHolder.application));
    }

    /**
     * Accepts only "[low,high]", inclusive at both ends: for "[9, 17]", 17 passes and 18 fails.
     * Text not wrapped in brackets fails without logging; a wrong element count or a non-number is
     * logged and fails.
     */
    public final boolean inRange(int i, String str) {
        ThLogger thLogger = this.log;
        try {
            if (str.startsWith("[") && str.endsWith("]")) {
                String[] split = str.substring(1, str.length() - 1).trim().split(",");
                if (split.length != 2) {
                    thLogger.logError("Cannot get range from " + str.substring(1, str.length() - 1), null);
                    return false;
                }
                int parseInt = Integer.parseInt(split[0].trim());
                int parseInt2 = Integer.parseInt(split[1].trim());
                return i >= parseInt && i <= parseInt2;
            }
            return false;
        } catch (Exception e) {
            thLogger.logError(null, e);
            CrashReporter.getInstance().reportException(e);
            return false;
        }
    }

    /**
     * str is the condition text and str2 the actual value. Comparisons ignore case, except a regex
     * written between two slashes, which must match the whole of str2. A null str2 makes the
     * equality branches false, and any exception ends in false after logging.
     */
    public final boolean matchesValue(String str, String str2) {
        ThLogger thLogger = this.log;
        try {
            if (str.startsWith("/")) {
                Pattern pattern;
                if (str.endsWith("/")) {
                    pattern = Pattern.compile(str.substring(1, str.length() - 1));
                } else {
                    if (!str.endsWith("")) {
                        thLogger.logError("Invalid regex string", null);
                        return false;
                    }
                    // This branch drops the leading slash and the last two characters and compiles
                    // with flag 2, Pattern.CASE_INSENSITIVE.
                    pattern = Pattern.compile(str.substring(1, str.length() - 2), 2);
                }
                return pattern.matcher(str2).matches();
            }
            // A "!=" prefix inverts the case-insensitive comparison with the rest of the text.
            if (str.startsWith("!=")) {
                return !str.substring(2).equalsIgnoreCase(str2);
            }
            return str.equalsIgnoreCase(str2);
        } catch (Exception e) {
            thLogger.logError(null, e);
            CrashReporter.getInstance().reportException(e);
            return false;
        }
    }

    /**
     * Entries are tried in array order and the first whose conditions all hold wins; an entry
     * without a Condition object is skipped, and an empty Condition object passes. Returns null
     * when the array is missing or empty, which is logged as an error, or when no entry passes.
     */
    public final <T> T findMatchingValue(String str, ResultTransform<T> resultTransform) {
        CommonHelpers.logInfo("Get value from key: ", str, this.log);
        JSONArray array = this.configSource.getArray(str);
        if (array != null && array.length() > 0) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject optJSONObject = array.optJSONObject(i);
                JSONObject optJSONObject2 = optJSONObject.optJSONObject("Condition");
                if (optJSONObject2 != null) {
                    Iterator<String> keys = optJSONObject2.keys();
                    boolean z;
                    // Every condition must hit; an empty value counts as a miss
                    while (true) {
                        // z is reset to true before each key, so running out of keys means every
                        // condition passed.
                        z = true;
                        if (!keys.hasNext()) {
                            break;
                        }
                        String next = keys.next();
                        String optString = optJSONObject2.optString(next);
                        // An empty condition value skips evaluation and falls through to the miss
                        // below.
                        if (!TextUtils.isEmpty(optString)) {
                            String trim = optString.trim();
                            Map<String, String> map = this.placeholders;
                            if (map != null && map.size() > 0 && trim.contains("${")) {
                                Map<String, String> map2 = this.placeholders;
                                if (map2 != null) {
                                    // Each placeholder name found in the value is replaced by its
                                    // mapped value; a null mapping leaves that text unchanged.
                                    for (String str2 : map2.keySet()) {
                                        if (trim.contains(str2)) {
                                            String str3 = this.placeholders.get(str2);
                                            if (str3 != null) {
                                                trim = trim.replace(str2, str3);
                                            }
                                        }
                                    }
                                }
                            }
                            // A condition name not listed here counts as a miss, so one unknown
                            // key disqualifies the whole entry.
                            switch (next) {
                                case "Region":
                                    z = matchesValue(trim, this.config.region);
                                    break;
                                case "HourOfDay":
                                    // Calendar field 11 is HOUR_OF_DAY, 0 to 23 in local time,
                                    // checked against a bracketed range.
                                    z = inRange(Calendar.getInstance().get(11), trim);
                                    break;
                                case "FreshInstallVersionCode":
                                    z = compareInt(this.config.freshInstallVersionCode, trim);
                                    break;
                                case "Manufacturer":
                                    z = matchesValue(trim, Build.MANUFACTURER);
                                    break;
                                case "OSVersionCode":
                                    z = compareInt(Build.VERSION.SDK_INT, trim);
                                    break;
                                case "InstallSource": {
                                    Context context = AppHolder.application;
                                    String installSource = "unknown";
                                    // The install source is read from the app_remote_config
                                    // preferences and is "unknown" when not stored.
                                    SharedPreferences sharedPreferences = context.getSharedPreferences("app_remote_config", 0);
                                    if (sharedPreferences != null) {
                                        installSource = sharedPreferences.getString("install_source", "unknown");
                                    }
                                    z = matchesValue(trim, installSource);
                                    break;
                                }
                                case "IntervalSinceFreshInstall":
                                case "InIntervalSinceFreshInstall":
                                case "OutIntervalSinceFreshInstall": {
                                    // Entries using these names never pass until a fresh install
                                    // time has been recorded.
                                    if (this.config.freshInstallTime <= 0) {
                                        z = false;
                                        break;
                                    }
                                    long parseTimeMillis = ValueResolver.parseTimeMillis(trim);
                                    if (parseTimeMillis < 0) {
                                        this.log.logDebugText("Target IntervalSinceFreshInstall is in wrong format");
                                        z = false;
                                        break;
                                    }
                                    long sinceInstall = System.currentTimeMillis() - this.config.freshInstallTime;
                                    // InIntervalSinceFreshInstall passes while elapsed time is
                                    // below the target; the other two names pass once it reaches
                                    // the target. Example: installed 7,200,000 ms ago against a
                                    // target of 3,600,000 ms, the In form fails and the other two
                                    // pass.
                                    if (next.equals("InIntervalSinceFreshInstall") ? sinceInstall < parseTimeMillis : sinceInstall >= parseTimeMillis) {
                                        break;
                                    }
                                    z = false;
                                    break;
                                }
                                case "BuildChannel":
                                    // The build channel is compared against the fixed value
                                    // Global.
                                    z = matchesValue(trim, "Global");
                                    break;
                                case "FirstOpenChannel":
                                    z = matchesValue(trim, this.config.firstOpenChannel);
                                    break;
                                case "RomVersionName": {
                                    DeviceInfo.Provider provider;
                                    // Detect the ROM once and cache its provider
                                    synchronized (DeviceInfo.class) {
                                        // Detectors are tried in a fixed order and the first that
                                        // applies is stored in DeviceInfo.provider, so later calls
                                        // reuse it for the life of the process. Holding the class
                                        // lock keeps two threads from both running detection.
                                        if (DeviceInfo.provider == null) {
                                            if (!TextUtils.isEmpty(DeviceUtils.getSystemProperty(""))) {
                                                DeviceInfo.provider = PropertyDetector.create();
                                            } else if (EarlyProbeDetector.isCurrent()) {
                                                DeviceInfo.provider = EarlyProbeDetector.create();
                                            } else {
                                                String manufacturer = DeviceUtils.getSystemProperty("ro.product.manufacturer");
                                                if (manufacturer != null && manufacturer.equalsIgnoreCase("")) {
                                                    DeviceInfo.provider = ManufacturerDetector.create();
                                                } else if (!TextUtils.isEmpty(DeviceUtils.getSystemProperty("ro.smartisan.version"))) {
                                                    DeviceInfo.provider = SmartisanDetector.create();
                                                } else if (LateProbeDetector.isCurrent()) {
                                                    DeviceInfo.provider = LateProbeDetector.create();
                                                } else {
                                                    boolean isVivo = Build.MODEL.contains("vivo") || Build.MANUFACTURER.equalsIgnoreCase("vivo");
                                                    if (isVivo) {
                                                        DeviceInfo.provider = VivoDetector.create();
                                                    } else {
                                                        DeviceInfo.provider = new DeviceInfo.DefaultProvider();
                                                    }
                                                }
                                            }
                                        }
                                        provider = DeviceInfo.provider;
                                    }
                                    z = matchesValue(trim, provider.getVersionName());
                                    break;
                                }
                                case "ScreenHeightInDp":
                                    // Screen height in pixels divided by density, truncated: 2400
                                    // px at density 3.0 gives 800.
                                    z = compareInt((int) (DeviceUtils.getScreenSize(AppHolder.application).y / AppHolder.application.getResources().getDisplayMetrics().density), trim);
                                    break;
                                case "GPInstall":
                                    // YES or true, in any case, requires a Play Store install; any
                                    // other value requires that the app was not installed from it.
                                    if ((!trim.equalsIgnoreCase("YES") && !trim.equalsIgnoreCase("true")) == this.installedFromPlayStore) {
                                        z = false;
                                        break;
                                    }
                                    break;
                                case "VersionCode":
                                    z = compareInt(this.versionCode, trim);
                                    break;
                                case "Language":
                                    z = matchesValue(trim, LocaleUtils.getLocale().getLanguage());
                                    break;
                                case "RandomNumber":
                                    // The context's randomNumber must fall inside the bracketed
                                    // range, for example [0,49].
                                    z = inRange(this.config.randomNumber, trim);
                                    break;
                                default:
                                    z = false;
                                    break;
                            }
                            if (z) {
                                continue;
                            }
                            // Only misses on non-empty values are logged; either way z ends false
                            // and the remaining keys of this entry are not checked.
                            this.log.logDebugText("Failed to hit condition. Key:" + next + ", value: " + trim);
                        }
                        z = false;
                        break;
                    }
                    if (z) {
                        this.log.logDebugText("HitCondition Pass: " + optJSONObject2);
                        // The cast is unchecked; whatever the transform returns is handed back as
                        // T.
                        return (T) resultTransform.transform(optJSONObject);
                    }
                    ThLogger thLogger2 = this.log;
                    thLogger2.logDebugText("HitCondition Fail: " + optJSONObject2);
                }
            }
            return null;
        }
        this.log.logError("Failed to get JSONArray from key. Key: " + str, null);
        return null;
    }
}
