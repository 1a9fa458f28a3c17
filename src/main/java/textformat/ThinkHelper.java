package textformat;

import android.content.Context;
import android.text.TextUtils;

import java.util.Locale;

import alsato.antivirus.boost.applock.R;
import billing.BillingPeriod;

/**
 * Texts shown on the settings and upgrade screens: language names, and prices with their billing
 * period ("USD4.99 / 1 month").
 */
public final class ThinkHelper {

    private ThinkHelper() {
    }

    /**
     * The name of a language in that language, e.g. "Deutsch" for "de" and "中文 (台灣)" for
     * "zh_TW"; a null code stands for following the system language.
     */
    public static String getLanguageName(Context context, String languageCode) {
        // An empty code counts like null: both mean following the system language.
        if (TextUtils.isEmpty(languageCode)) {
            return context.getString(R.string.language_follow_system);
        }
        Locale locale = parseLocale(languageCode);
        // The name in the language itself, so each choice reads in its own language.
        String name = locale.getDisplayName(locale);
        if (name.isEmpty()) {
            // An empty display name falls back to the raw code.
            return languageCode;
        }
        // Capitalized with the locale's own rules, e.g. "français" becomes "Français".
        return name.substring(0, 1).toUpperCase(locale) + name.substring(1);
    }

    /**
     * The locale of a stored language code: "de" or, with a region, "zh_TW".
     */
    public static Locale parseLocale(String languageCode) {
        int separator = languageCode.indexOf('_');
        // Requiring separator > 0 keeps a leading "_" from making an empty language; "de_" gives
        // an empty region.
        if (separator > 0) {
            return new Locale(languageCode.substring(0, separator), languageCode.substring(separator + 1));
        }
        return new Locale(languageCode);
    }

    /**
     * How long one billing period lasts, e.g. "3 months"; a lifetime period (unit 5) reads
     * "Lifetime".
     */
    public static String getPeriodText(Context context, BillingPeriod period) {
        int pluralsId;
        switch (period.unit) {
            case 1:
                pluralsId = R.plurals.license_period_days;
                break;
            case 2:
                pluralsId = R.plurals.license_period_weeks;
                break;
            case 3:
                pluralsId = R.plurals.license_period_months;
                break;
            case 4:
                pluralsId = R.plurals.license_period_years;
                break;
            default:
                // Unit 5 and any unit not listed above read "Lifetime".
                return context.getString(R.string.license_period_lifetime);
        }
        // amount both picks the plural form and fills in the number, e.g. 3 with unit 3 gives "3
        // months".
        return context.getResources().getQuantityString(pluralsId, period.amount, period.amount);
    }

    /**
     * The price followed by the period it pays for; with no period or a lifetime one, the price
     * alone.
     */
    public static String formatPrice(Context context, BillingPeriod period, String price) {
        // A null or lifetime period shows the bare price, with no period text.
        if (period == null || period.unit == 5) {
            return price;
        }
        return context.getString(R.string.license_price_with_period, price, getPeriodText(context, period));
    }
}
