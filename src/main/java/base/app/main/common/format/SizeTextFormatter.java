package base.app.main.common.format;

import androidx.core.util.Pair;

import app.util2.FormatUtils;

/**
 * Splits a formatted byte size into its number and its unit, for screens that show the two in
 * separate views.
 */
public final class SizeTextFormatter {

    /**
     * For example 1536 gives ("1.5", "KB") and 0 gives ("0", "KB"). The split is at the last
     * space of FormatUtils.formatSize with one decimal digit.
     */
    public static Pair<String, String> format(long size) {
        String text = FormatUtils.formatSize(1, size);
        int index = text.lastIndexOf(' ');
        // formatSize must put a space before the unit. Without one, lastIndexOf gives -1 and
        // substring throws.
        return new Pair<>(text.substring(0, index), text.substring(index + 1));
    }
}
