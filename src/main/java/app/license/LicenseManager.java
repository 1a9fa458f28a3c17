/*
 * Persists one license record as JSON, encrypted with a per-device key, in the "LicenseProfile"
 * preference store, and decodes it back into the matching LicenseInfo subtype. saveLicense first
 * reads the stored record through loadLicense and writes only when the new license differs. It
 * then records a downgrade reason code, posts a LicenseChangedEvent on the default EventBus and
 * sends a "license_change" analytics event. parseLicense and parseDate are static, so the JSON
 * layout can be decoded without an instance. Loading and saving share the deviceKey, preference
 * store and application context held by the instance that getInstance returns.
 */
package app.license;

import analytics.Analytics;
import app.core.CommonHelpers;
import app.core2.PrefsStore;
import app.core2.ThLogger;
import crypto.AnswerCipher;
import org.greenrobot.eventbus.EventBus;
import billing.LicenseInfo;
import billing.LicenseNames;
import billing.LicenseSubscription;
import billing.LicenseType;
import billing.LifetimeLicenseInfo;
import billing.PeriodicProLicenseInfo;
import billing.ProLicense;
import billing.TrialLicenseInfo;
import app.mapping.LicenseSourceMapper;
import app.util2.FormatUtils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the current license encrypted in the preferences and reports license changes.
 */
public final class LicenseManager {
    public static final ThLogger logger = new ThLogger(ThLogger.createTag(""));
    /**
     * Computed once when the class loads and appended to the device id to form deviceKey, so every
     * instance uses the same suffix.
     */
    public static final String suffix = AnswerCipher.decrypt(AnswerCipher.defaultKey, "");

    @SuppressLint("StaticFieldLeak")
    public static LicenseManager instance;
    /**
     * Holds the application context rather than the caller's, so the static instance does not keep
     * the caller's context alive.
     */
    public final Context appContext;

    /**
     * Encryption key for the stored record: the android_id passed through FormatUtils.orEmpty,
     * followed by suffix. A record written under another android_id is decrypted here with a
     * different key.
     */
    public final String deviceKey;

    public final PrefsStore preferenceStore;
    public LicenseManager(Context context) {
        this.appContext = context.getApplicationContext();
        this.preferenceStore = new PrefsStore("LicenseProfile");

        String deviceUid = FormatUtils.orEmpty(Settings.Secure.getString(appContext.getContentResolver(), "android_id"));
        this.deviceKey = deviceUid + suffix;
    }

    /**
     * Lazily creates the shared instance with double-checked locking. Only the first call's
     * context is used, and contexts passed on later calls are ignored.
     */
    public static LicenseManager getInstance(Context context) {
        if (instance == null) {
            synchronized (LicenseManager.class) {
                if (instance == null) {
                    instance = new LicenseManager(context);
                }
            }
        }

        return instance;
    }

    /**
     * Constant true, independent of any stored license.
     */
    public final boolean isEnabled() {
        return true;
    }

    /**
     * Reads the "LicenseInfo" string, decrypts it with deviceKey and parses it. Returns null when
     * nothing is stored, when decryption yields null, or when the JSON is malformed or lacks a
     * required key. An IllegalArgumentException from an unexpected type or status in parseLicense
     * is not caught and reaches the caller.
     */
    public final LicenseInfo loadLicense() {
        final String encrypted = preferenceStore.getString(appContext, "LicenseInfo", null);
        if (encrypted == null) {
            return null;
        }
        String plainString = AnswerCipher.decrypt(deviceKey, encrypted);
        if (plainString == null) {
            return null;
        }

        try {
            JSONObject licenseJson = new JSONObject(plainString);
            return parseLicense(licenseJson);
        } catch (JSONException e) {
            logger.logError(null, e);
            return null;
        }
    }

    /**
     * Decodes the layout that saveLicense writes. "type" selects the subtype: 0 gives
     * TrialLicenseInfo, 1 LifetimeLicenseInfo, 2 ProLicense and 3 PeriodicProLicenseInfo. -1
     * (Unknown) matches no branch, so null is returned. A type outside -1..3, or a status other
     * than 1 or 2, throws IllegalArgumentException.
     */
    public static LicenseInfo parseLicense(JSONObject licenseJson) throws JSONException {
        LicenseType licenseType;
        switch (licenseJson.getInt("type")) {
            case -1:
                licenseType = LicenseType.Unknown;
                break;
            case 0:
                licenseType = LicenseType.Free;
                break;
            case 1:
                licenseType = LicenseType.ProLifetime;
                break;
            case 2:
                licenseType = LicenseType.ProSubs;
                break;
            case 3:
                licenseType = LicenseType.Trial;
                break;
            default:
                throw new IllegalArgumentException("Unexpected LicenseType value, value: " + licenseJson.getInt("type"));
        }

        int licenseSourceType = licenseJson.getInt("license_source_type");
        int licenseStatus;
        switch (licenseJson.getInt("status")) {
            case 1:
                licenseStatus = 1;
                break;
            case 2:
                licenseStatus = 2;
                break;
            default:
                throw new IllegalArgumentException("Unexpected LicenseStatus value, value: " + licenseJson.getInt("status"));
        }

        // Stored source values 0..3 become 1..4, so a stored 2 becomes 3; any other stored value
        // keeps the initial 1.
        int licenseSourceType1 = 1;
        switch (licenseSourceType) {
            case 0:
                licenseSourceType1 = 1;
                break;
            case 1:
                licenseSourceType1 = 2;
                break;
            case 2:
                licenseSourceType1 = 3;
                break;
            case 3:
                licenseSourceType1 = 4;
                break;
        }

        LicenseInfo license = null;
        if (LicenseType.Free == licenseType) {
            TrialLicenseInfo trialLicense = new TrialLicenseInfo();
            trialLicense.licenseSourceType = licenseSourceType1;
            trialLicense.licenseStatus = licenseStatus;
            // A missing "is_trial_license_created" key reads as false instead of throwing.
            trialLicense.trialUsed = licenseJson.has("is_trial_license_created") && licenseJson.getBoolean("is_trial_license_created");
            license = trialLicense;

        } else if (LicenseType.ProSubs == licenseType || LicenseType.Trial == licenseType) {
            // Both dates are required: getString throws JSONException if either key is absent,
            // while the month count defaults to 0.
            String beginDateString = licenseJson.getString("begin_date");
            String endDateString = licenseJson.getString("end_date");
            int licensePeriodMonth = licenseJson.optInt("license_period_month", 0);

            LicenseSubscription subsLicense;
            if (LicenseType.ProSubs == licenseType) {
                ProLicense proLicense = new ProLicense();
                proLicense.licenseSourceType = licenseSourceType1;
                proLicense.licenseStatus = licenseStatus;
                proLicense.purchaseToken = licenseJson.getString("purchase_token");
                proLicense.purchaseStateValid = licenseJson.getBoolean("purchase_state_valid");
                proLicense.sku = licenseJson.getString("subscription_product_id");
                subsLicense = proLicense;
            } else {
                PeriodicProLicenseInfo list = new PeriodicProLicenseInfo();
                list.licenseSourceType = licenseSourceType1;
                list.licenseStatus = licenseStatus;
                subsLicense = list;
            }

            // Empty or unparsable date strings become 0 through parseDate.
            subsLicense.purchaseTime = parseDate(beginDateString);
            subsLicense.expiryTime = parseDate(endDateString);
            subsLicense.periodType = licensePeriodMonth;

            license = subsLicense;

        } else if (LicenseType.ProLifetime == licenseType) {
            LifetimeLicenseInfo lifetimeLicense = new LifetimeLicenseInfo();
            lifetimeLicense.licenseSourceType = licenseSourceType1;
            lifetimeLicense.licenseStatus = licenseStatus;
            license = lifetimeLicense;
        }

        return license;
    }

    /**
     * Parses the "yyyy-MM-dd HH:mm:ss" pattern with US symbols in the default time zone, the same
     * pattern saveLicense formats with, and returns epoch milliseconds. Null, empty or unparsable
     * input returns 0, and a parse failure is logged rather than thrown.
     */
    public static long parseDate(String dateString) {
        if (dateString == null || TextUtils.isEmpty(dateString)) {
            return 0;
        }

        // A new SimpleDateFormat is created per call because that class keeps mutable state while
        // parsing.
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

        try {
            Date date = dateFormat.parse(dateString);
            return date.getTime();
        } catch (ParseException e) {
            logger.logError("ParseException:", e);
            return 0;
        }
    }

    /**
     * Writes only when the license differs from the stored one: both null, or an equal stored
     * license, returns before anything is written, logged or posted. Passing null clears the
     * stored record. After the write come the downgrade reason, the EventBus event and the
     * analytics event, in that order.
     */
    public final void saveLicense(LicenseInfo license) {
        // Loaded before writing, so the comparison and the downgrade reason use the previous
        // record.
        LicenseInfo oldLicense = loadLicense();
        if (oldLicense == null && license == null) {
            return;
        }
        if (oldLicense != null && oldLicense.equals(license)) {
            return;
        }

        if (license == null) {
            preferenceStore.putString(appContext, "LicenseInfo", null);

        } else {
            // Keys and codes mirror what parseLicense reads. Subscription dates of 0 or less are
            // left out of the JSON.
            JSONObject licenseJson = new JSONObject();
            try {
                licenseJson.put("type", license.getLicenseType().code);
                licenseJson.put("license_source_type", LicenseSourceMapper.ordinal(license.licenseSourceType));
                licenseJson.put("status", CommonHelpers.toFlag(license.licenseStatus));
                if (license instanceof LicenseSubscription) {
                    LicenseSubscription subsLicense = (LicenseSubscription) license;
                    licenseJson.put("license_period_month", subsLicense.periodType);

                    long beginDate = subsLicense.purchaseTime;
                    if (beginDate > 0) {
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                        licenseJson.put("begin_date", dateFormat.format(beginDate));
                    }

                    long endDate = subsLicense.expiryTime;
                    if (endDate > 0) {
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                        licenseJson.put("end_date", dateFormat.format(endDate));
                    }

                    if (license instanceof ProLicense) {
                        ProLicense proLicense = (ProLicense) license;
                        licenseJson.put("purchase_token", proLicense.purchaseToken);
                        licenseJson.put("purchase_state_valid", proLicense.purchaseStateValid);
                        licenseJson.put("subscription_product_id", proLicense.sku);
                    }
                } else if (license instanceof TrialLicenseInfo) {
                    boolean isTrialLicenseCreated = ((TrialLicenseInfo) license).trialUsed;
                    licenseJson.put("is_trial_license_created", isTrialLicenseCreated);
                }
            } catch (JSONException e) {
                // On a JSONException nothing is written, and the previous stored record stays.
                licenseJson = null;
            }

            if (licenseJson != null) {
                // Encrypted with deviceKey, so loadLicense reads it back only with the same key.
                preferenceStore.putString(appContext, "LicenseInfo", AnswerCipher.encrypt(deviceKey, licenseJson.toString()));
            }
        }

        // A nonzero reason is recorded only when both licenses exist and the new type is Free. For
        // example, ProLifetime with source 2 changing to Free records 2, ProSubs to Free records
        // 3, and Trial to Free records 4.
        if (oldLicense != null && license != null) {
            logger.logInfo("notifyLicenseChanged, " + oldLicense.getLicenseType() + "(" + LicenseNames.getStoreKeyName(oldLicense.licenseSourceType) + ") -> " + license.getLicenseType() + "(" + LicenseNames.getStoreKeyName(license.licenseSourceType) + ")");

            LicenseType oldLicenseType = oldLicense.getLicenseType();
            LicenseType newLicenseType = license.getLicenseType();
            if (oldLicenseType == LicenseType.ProLifetime && newLicenseType == LicenseType.Free) {
                // ProLifetime sources 3, 2 and 4 map to reasons 1, 2 and 5. Any other source
                // throws IllegalArgumentException after the new record is stored, so neither the
                // event nor the analytics call follows.
                if (oldLicense.licenseSourceType == 3) {
                    recordDowngrade(1);
                } else if (oldLicense.licenseSourceType == 2) {
                    recordDowngrade(2);
                } else if (oldLicense.licenseSourceType == 4) {
                    recordDowngrade(5);
                } else {
                    throw new IllegalArgumentException("Unexpected licenseSourceType: ".concat(LicenseNames.getStoreKeyName(oldLicense.licenseSourceType)));
                }

            } else if (oldLicenseType == LicenseType.ProSubs && newLicenseType == LicenseType.Free) {
                recordDowngrade(3);

            } else if (oldLicenseType == LicenseType.Trial && newLicenseType == LicenseType.Free) {
                recordDowngrade(4);

            } else {
                recordDowngrade(0);
            }
        } else {
            // A first save, or clearing the record, sets the reason to 0.
            recordDowngrade(0);
        }

        // Subscribers receive the new license, which is null when the record was cleared.
        EventBus.getDefault().post(new LicenseChangedEvent(license));
        // The parameter concatenates the old and new type names with no separator, using "empty"
        // for a missing side.
        Analytics.getInstance().sendEvent("license_change", Analytics.AnalyticsParams.of(
                (oldLicense != null ? oldLicense.getLicenseType() : "empty") + "" + (license != null ? license.getLicenseType() : "empty")
        ));
    }

    /**
     * Passes the reason code and the "LicenseDowngraded" name to the preference store's putInt;
     * saveLicense passes 0 when no downgrade applies.
     */
    public final void recordDowngrade(int reason) {
        preferenceStore.putInt(appContext, reason, "LicenseDowngraded");
    }

    /**
     * Carries the newly saved license, or null after clearing, to EventBus subscribers.
     */
    public static final class LicenseChangedEvent {
        public final LicenseInfo license;

        public LicenseChangedEvent(LicenseInfo currentLicense) {
            this.license = currentLicense;
        }
    }
}
