/*
 * Encodes a bitmap into an in-memory PNG byte array.
 */
package app.browser3;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import app.core2.ThLogger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public final class BitmapPngEncoder
{
    static
    {
        String tag = ThLogger.defaultTag;
    }

    /**
     * Quality 100 has no effect because PNG is lossless. Returns null only if closing the byte
     * stream throws; otherwise it returns the full encoded bytes.
     */
    public static byte[] toPngBytes(@NonNull Bitmap bitmap)
    {
        byte[] pngBytes;
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
        pngBytes = byteArrayOutputStream.toByteArray();
        try
        {
            byteArrayOutputStream.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
            return null;
        }
        return pngBytes;
    }

}
