/*
 * Represents a subscription length as a unit code from 1 to 4 plus a count, parsed from a short
 * code and convertible to days.
 */
package billing;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import app.mapping.LicenseSourceMapper;

public final class BillingPeriod {
    public final int amount;
    public final int unit;

    /**
     * Takes the unit first and then the amount, the reverse of the field order.
     */
    public BillingPeriod(int unit, int amount) {
        this.amount = amount;
        this.unit = unit;
    }

    /**
     * Needs at least two characters, so shorter or empty input returns null. The text is
     * lowercased, its last character is dropped and the rest is parsed as the amount, so a
     * non-numeric prefix throws NumberFormatException.
     */
    @Nullable
    public static BillingPeriod parse(String sku) {
        if (!TextUtils.isEmpty(sku) && sku.length() >= 2) {
            sku = sku.toLowerCase();
            String substring = sku.substring(0, sku.length() - 1);
            if (sku.endsWith("")) {
                return new BillingPeriod(1, Integer.parseInt(substring));
            }
            if (sku.endsWith("")) {
                return new BillingPeriod(2, Integer.parseInt(substring));
            }
            if (sku.endsWith("")) {
                return new BillingPeriod(3, Integer.parseInt(substring));
            }
            if (sku.endsWith("")) {
                return new BillingPeriod(4, Integer.parseInt(substring));
            }
        }
        return null;
    }

    public final int getDays() {
        int unitIndex = LicenseSourceMapper.ordinal(this.unit);
        // Index 1, 2 and 3 give 7, 30 and 365 days per unit, index 4 gives Integer.MAX_VALUE, and
        // any other index gives 1. For example, index 2 with amount 3 gives 90. The multiplication
        // is plain int arithmetic, so amounts above 1 at index 4 wrap around.
        int i = (this.amount * (unitIndex != 1 ? unitIndex != 2 ? unitIndex != 3 ? unitIndex != 4 ? 1 : Integer.MAX_VALUE : 365 : 30 : 7));
        return i;
    }
}
