package apputil;

import java.text.Normalizer;
import java.util.Locale;

/**
 * Sort keys for app and file names, so lists sort by letter regardless of case and accents.
 */
public final class AppInstallUtils {

    /**
     * Trims the label, drops accents and upper-cases it: " école" gives "ECOLE". A null label
     * gives null.
     */
    public static String toSortKey(String label) {
        if (label == null) {
            return null;
        }
        // NFD splits an accented letter into the base letter plus a combining mark (é becomes e +
        // U+0301), and \\p{Mn} then strips the mark.
        String decomposed = Normalizer.normalize(label.trim(), Normalizer.Form.NFD);
        // Locale.ROOT gives the same upper-case result whatever the device locale is, Turkish
        // included.
        return decomposed.replaceAll("\\p{Mn}+", "").toUpperCase(Locale.ROOT);
    }
}
