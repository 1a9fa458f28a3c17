package crypto;

import android.text.TextUtils;
import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import app.core2.ThLogger;

/**
 * DES encryption of data the app keeps on disk: the virus pattern blob and the APK md5s of the
 * scan cache. Every failure is logged and yields null.
 */
public final class AnswerCipher {
    public static final ThLogger LOG = ThLogger.forClass(AnswerCipher.class);

    /** Seed of the key the stored virus pattern is encrypted with. */
    public static final String PATTERN_KEY = "PATTERN_DES_KEY_PLACEHOLDER";
    /** Seed of the key the cached md5s are encrypted with. */
    public static final String MD5_KEY = "virus_scan_md5";

    /**
     * A DES key derived from the seed (the first 8 bytes of its MD5), or null on failure.
     */
    public static SecretKey createKey(String seed) {
        try {
            // MD5 gives 16 bytes and DESKeySpec takes only the first 8, so the rest of the hash
            // goes unused. A null seed throws and is logged like any other failure.
            byte[] hash = MessageDigest.getInstance("MD5").digest(seed.getBytes("UTF-8"));
            return SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(hash));
        } catch (Exception e) {
            LOG.logError("Failed to create key", e);
            return null;
        }
    }

    /**
     * Encrypts the virus pattern for storage.
     */
    public static byte[] encrypt(byte[] data) {
        // The key is derived again on every call.
        return run(Cipher.ENCRYPT_MODE, createKey(PATTERN_KEY), data);
    }

    /**
     * Decrypts a stored virus pattern.
     */
    public static byte[] decrypt(byte[] data) {
        return run(Cipher.DECRYPT_MODE, createKey(PATTERN_KEY), data);
    }

    /**
     * The form an md5 is stored in: encrypted, Base64 without line breaks. The same input always
     * gives the same output, so it can be looked up.
     */
    public static String encrypt(String text) {
        if (text == null) {
            return null;
        }
        try {
            // This uses the md5 key, not the pattern key, so data under one key does not decrypt
            // under the other.
            byte[] data = run(Cipher.ENCRYPT_MODE, createKey(MD5_KEY), text.getBytes("UTF-8"));
            // NO_WRAP keeps the result on one line, so it can serve as a lookup key.
            return data == null ? null : Base64.encodeToString(data, Base64.NO_WRAP);
        } catch (Exception e) {
            LOG.logError(e.getMessage(), e);
            return null;
        }
    }

    /**
     * The key an md5 is stored under in the scan cache: its encrypted form, or the md5 itself when
     * encryption fails.
     */
    public static String toLookupKey(String md5) {
        String encrypted = encrypt(md5);
        // A null md5 comes back as null.
        return !TextUtils.isEmpty(encrypted) ? encrypted : md5;
    }

    /**
     * Hidden seed that HashUtils turns into the key of the app lock's security answer; no plain
     * value is kept here.
     */
    public static final String encryptedSecret = "";
    public static final String defaultKey = "";

    /**
     * Encrypts text with a DES key derived from the key string (a null key counts as empty), as
     * Base64 without line breaks; null on failure. Used for the app lock's security answer.
     */
    public static String encrypt(String key, String text) {
        if (text == null) {
            return null;
        }
        try {
            byte[] data = run(Cipher.ENCRYPT_MODE, createKey(key == null ? "" : key), text.getBytes("UTF-8"));
            return data == null ? null : Base64.encodeToString(data, Base64.NO_WRAP);
        } catch (Exception e) {
            LOG.logError(e.getMessage(), e);
            return null;
        }
    }

    /**
     * Reverses encrypt(key, text); null when the text is null, empty or does not decrypt.
     */
    public static String decrypt(String key, String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            // Text that is not valid Base64 throws here and is caught like a failed decryption.
            byte[] data = run(Cipher.DECRYPT_MODE, createKey(key == null ? "" : key), Base64.decode(text, Base64.NO_WRAP));
            // The decrypted bytes are read as UTF-8, matching what encrypt wrote.
            return data == null ? null : new String(data, "UTF-8");
        } catch (Exception e) {
            LOG.logError(e.getMessage(), e);
            return null;
        }
    }

    private static byte[] run(int mode, SecretKey key, byte[] data) {
        // Returns null without logging, since a failed key creation has already logged its own
        // error.
        if (key == null || data == null) {
            return null;
        }
        try {
            // No mode or padding is named, so the provider default applies; encryption and
            // decryption must keep using the same transformation string.
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(mode, key);
            return cipher.doFinal(data);
        } catch (Exception e) {
            LOG.logError(e.getMessage(), e);
            return null;
        }
    }
}
