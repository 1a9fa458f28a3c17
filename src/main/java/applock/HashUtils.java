/*
 * Hashes app-lock codes and saves or checks them through AppLockPrefs. A code's stored form is the
 * hex of its SHA-1 digest followed by the hex of its MD5 digest, both computed over the string's
 * bytes. savePattern and savePin also switch the lock type (1 for pattern, 2 for PIN) before
 * storing the hash. The verify methods hash the input and compare the result with a stored value.
 */
package applock;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import app.core2.ThLogger;
import app.lock.settings.AppLockPrefs;
import app.util2.HexUtils;
import crypto.AnswerCipher;

public final class HashUtils {
    public static final ThLogger logger = ThLogger.forClass(HashUtils.class);

    /**
     * Decrypted once, when the class loads.
     */
    public static final String defaultSecret = AnswerCipher.decrypt(AnswerCipher.encryptedSecret, "");


    /**
     * Null input gives null. The result joins a 20-byte SHA-1 digest and a 16-byte MD5 digest of
     * the same bytes, SHA-1 first.
     */
    public static String hashPassword(String str) {
        if (str == null) {
            return null;
        }
        String str2 = null;
        try {
            // getBytes uses the default charset, so codes containing non-ASCII characters hash
            // according to that charset.
            byte[] bytes = str.getBytes();
            // str2 holds the algorithm being requested, so the catch block can log which one was
            // missing.
            str2 = "SHA-1";
            byte[] digest = MessageDigest.getInstance(str2).digest(bytes);
            str2 = "MD5";
            // Hex of both digests, joined together
            return HexUtils.toHexString(digest) + HexUtils.toHexString(MessageDigest.getInstance(str2).digest(bytes));
        } catch (NoSuchAlgorithmException e) {
            logger.logError("Failed to encode string because of missing algorithm: " + str2, null);
            return null;
        }
    }

    public static void savePattern(Context context, String str) {
        int i;
        SharedPreferences sharedPreferences = context.getSharedPreferences("app_lock", 0);
        if (sharedPreferences == null) {
            i = 1;
        } else {
            i = sharedPreferences.getInt("lock_type", 1);
        }

        // The lock type is read with a default of 1 and rewritten only when it differs; then the
        // pattern hash is stored. A null pattern stores a null hash.
        if (i != 1) {
            AppLockPrefs.getInstance(context).setLockType(1);
        }
        AppLockPrefs.getInstance(context).setPatternCodeHash(hashPassword(str));
    }

    public static void savePin(Context context, String str) {
        int i;
        SharedPreferences sharedPreferences = context.getSharedPreferences("app_lock", 0);
        if (sharedPreferences != null) {
            i = sharedPreferences.getInt("lock_type", 1);
        } else {
            i = 1;
        }

        // Same steps as savePattern, with lock type 2 and the PIN hash.
        if (i != 2) {
            AppLockPrefs.getInstance(context).setLockType(2);
        }
        AppLockPrefs.getInstance(context).setPinCodeHash(hashPassword(str));
    }

    public static boolean verifyPassword(String str, String str2) {
        // A null or empty input or stored value gives false without hashing. Otherwise the input
        // is hashed and compared exactly with str2, so str2 must be a complete stored hash.
        return !TextUtils.isEmpty(str) && !TextUtils.isEmpty(str2) && str2.equals(hashPassword(str));
    }

    public static boolean verifyPasswordHash(String str, String str2) {
        // Performs exactly the same steps as verifyPassword: str is the plain code and str2 the
        // stored hash.
        return !TextUtils.isEmpty(str) && !TextUtils.isEmpty(str2) && str2.equals(hashPassword(str));
    }
}
