/*
 * Decrypts Base64 text with an AES key given as a string, and returns the plaintext or null. The
 * cipher transformation is unmasked from a stored string by decodeTransformation and cached in a
 * static field for later calls.
 */
package crypto;

import android.text.TextUtils;
import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class StringDecryptor
{
    /**
     * Filled lazily by decrypt; while it is empty, the next call rebuilds it.
     */
    public static String tranformation;

    public static String decodeTransformation()
    {
        // The cipher transformation name is stored masked; XOR with this table restores it.
        int xorValue[] = new int[20];
        xorValue[4] = 6;
        xorValue[5] = 1;
        xorValue[6] = 1;

        byte[] bytes = "AES/CBC/PKCS5Padding".getBytes();
        if(bytes != null && bytes.length != 0)
        {
            byte unmasked[] = new byte[bytes.length];
            // The table repeats every 20 bytes, by index modulo its length, and entries left at
            // zero leave their byte unchanged.
            for(int i = 0; i < bytes.length; i++)
                unmasked[i] = (byte)(bytes[i] ^ xorValue[i % xorValue.length]);
            bytes = unmasked;
        }

        return new String(bytes);
    }

    @Deprecated
    public static String decrypt(String encrypted, String key)
    {
        if(TextUtils.isEmpty(encrypted))
            return null;
        try
        {
            byte[] asBytes = Base64.decode(encrypted, 0);
            // The key bytes use the platform default charset, so their length must be a valid AES
            // key size or init throws. That failure, like any other, is printed and null is
            // returned.
            SecretKeySpec secretKey = new SecretKeySpec(key.getBytes(), "AES");
            if(TextUtils.isEmpty(tranformation))
                tranformation = decodeTransformation();
            Cipher cipher = Cipher.getInstance(tranformation);
            // 2 is Cipher.DECRYPT_MODE.
            cipher.init(2, secretKey);
            byte[] finalByte = cipher.doFinal(asBytes);
            return new String(finalByte);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }
}
