/*
 * Small text helpers for human-readable byte sizes, empty-string defaults and a lowercase hex
 * SHA-1 of a string. normalize and orEmpty both map null or empty to an empty string, and
 * formatBytes returns the same as formatSize.
 */
package app.util2;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.core2.ThLogger;
import strings.StringUtils;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class FormatUtils {
    public static final int DEFAULT_FLAG = 0;

    static {
        ThLogger.forClass(FormatUtils.class);
    }

    /**
     * Zero gives 0 KB, and anything below 1024, negatives included, gives whole bytes. Otherwise
     * level is the floor of log base 1024 of size and picks K, M, G, T, P or E: 1536 gives level
     * 1, unit K and value 1.5, formatted with digit decimals in the app locale.
     */
    public static String formatSize(int digit, long size){
        if (size == 0) {
            return "0 KB";
        } else if (size < 1024) {
            return size + " B";
        }
        else {
            double div = 1024.0D;
            double value = (double) size;
            
            int level = (int) (Math.log((double) size) / Math.log(div));
            String sizeUnit = "" + "KMGTPE".charAt(level -1);
            double sizeValue = value / Math.pow(div, level);
            return String.format(LocaleUtils.getLocale(), 
                    StringUtils.join("%.", digit, "f %sB"), 
                    sizeValue, 
                    sizeUnit);
        }
    }



    public static String formatBytes(int digit, long size) { return formatSize(digit, size); }

    public static String orEmpty(String str) {
        return defaultIfEmpty(str, "");
    }

    public static String normalize(String str) { return orEmpty(str); }

    public static String defaultIfEmpty(String str, @NonNull String defaultString) {
        return TextUtils.isEmpty(str) ? defaultString : str;
    }

    public static String sha1(String deviceName) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        MessageDigest digester = MessageDigest.getInstance("SHA-1");
        // ISO-8859-1 encodes one byte per character, so the string length equals the byte count;
        // characters outside that set become '?' before hashing.
        byte[] bytes = deviceName.getBytes(StandardCharsets.ISO_8859_1);
        int length = deviceName.length();
        digester.update(bytes, 0, length);
        byte[] sha1hash = digester.digest();
        StringBuilder builder = new StringBuilder();
        byte[] arr = sha1hash;
        for (byte b : arr) {
            // Masking with 255 turns a signed byte into 0 to 255, and single-digit values get a
            // leading zero, so byte 10 becomes 0a and the result is always 40 characters.
            String tmp = Integer.toHexString(b & 255);
            if (tmp.length() == 1) {
                builder.append("0");
            }
            builder.append(tmp);
        }
        return builder.toString();
    }

}
