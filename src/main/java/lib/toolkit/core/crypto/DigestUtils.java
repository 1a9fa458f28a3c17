package lib.toolkit.core.crypto;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import app.util2.HexUtils;

/**
 * Digests of raw bytes, such as a signing certificate.
 */
public final class DigestUtils {

    /**
     * Hex of the SHA-1 digest of the bytes, or null when SHA-1 is not available.
     */
    public static String digestToHex(byte[] bytes) {
        try {
            // A null input makes digest throw rather than return null. Only a missing algorithm
            // gives null.
            return HexUtils.toHexString(MessageDigest.getInstance("SHA-1").digest(bytes));
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }
}
