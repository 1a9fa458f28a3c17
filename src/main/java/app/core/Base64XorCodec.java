/*
 * Turns a Base64 string into text by decoding it, XOR-ing each byte with a repeating key byte, the
 * constant 0x12 and the byte's own position, then reading the bytes as UTF-8.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import app.core2.ThLogger;

import java.io.UnsupportedEncodingException;

public final class Base64XorCodec {
    public static final ThLogger log = ThLogger.forClass(Base64XorCodec.class);
    // XOR key bytes
    public static final byte[] key = {};

    public static String decodeString(Context context, String encoded) {
        // Null or empty input returns null before any decoding.
        if (TextUtils.isEmpty(encoded))
            return null;
        // Flag 3 is Base64.NO_PADDING combined with Base64.NO_WRAP.
        byte[] input = Base64.decode(encoded, 3);
        String decodedKey = null;
        // A null context skips the loop and yields null even for valid input; the context is not
        // otherwise read.
        if (context != null && input != null) {
            byte[] output = new byte[input.length];
            for (int offset = 0; offset < input.length; offset++) {
                byte inputByte = input[offset];
                int keyOffset = offset % key.length;
                byte keyByte = key[keyOffset];
                // The offset is XOR-ed as an int and then narrowed, so only its low eight bits
                // count: offset 257 acts like 1.
                byte outputByte = (byte) (inputByte ^ keyByte ^ 0x12 ^ offset);
                output[offset] = outputByte;
            }
            try {
                decodedKey = new String(output, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                // On a charset failure the error is logged and null is returned.
                log.logError(null, e);
            }
        }
        return decodedKey;
    }
}
