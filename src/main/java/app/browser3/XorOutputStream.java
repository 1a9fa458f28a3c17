/*
 * Wraps a file stream and XORs every written byte with the same fixed key that XorInputStream
 * applies on reading.
 */
package app.browser3;

import androidx.annotation.NonNull;

import java.io.FileOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;

// Obfuscate data.
public final class XorOutputStream extends FilterOutputStream
{
    public final byte key = (byte)0x9A;
    
    public XorOutputStream(FileOutputStream stream)
    {
        super(stream);
    }
    
    @Override
    public final void write(int oneByte) throws IOException
    {
        // Only the low eight bits reach the stream, so sign extension of the byte key does not
        // change the output.
        out.write(oneByte ^ key);
    }
    
    @Override
    public final void write(@NonNull byte[] buffer, int offset, int length) throws IOException
    {
        // Any negative offset, negative length, shortfall in the buffer or overflowed end makes
        // the OR negative. For example, a 10-byte buffer with offset 8 and length 4 gives 10 - 12
        // = -2, so it throws.
        if ((offset | length | (buffer.length - (offset + length)) | (offset + length)) < 0)
        {
            throw new IndexOutOfBoundsException();
        }
        
        // The caller's array is encoded in place, so after the call it holds the XORed bytes.
        for (int i = 0; i < length; i++)
        {
            buffer[offset + i] = (byte)(buffer[offset + i] ^ key);
        }
        out.write(buffer, offset, length);
    }
}
