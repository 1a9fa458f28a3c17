/*
 * Reads a file and XORs each byte read with a fixed one-byte key, the same key XorOutputStream
 * applies when writing.
 */
package app.browser3;

import androidx.annotation.NonNull;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

// De-obfuscate data.
public final class XorInputStream extends FileInputStream
{
    public final byte key = (byte)0x9A;
    
    public XorInputStream(String path) throws FileNotFoundException
    {
        super(path);
    }
    
    @Override
    public final int read() throws IOException
    {
        // End of stream (-1) is passed through unchanged.
        int value = super.read();
        if (value != -1)
        {
            value = value ^ key;
        }
        return value;
    }
    
    @Override
    public final int read(@NonNull byte[] buffer, int offset, int length) throws IOException
    {
        // Only the count bytes actually read are decoded. At end of stream count is -1, so the
        // loop does not run.
        int count = super.read(buffer, offset, length);
        int ptr = offset;
        while (ptr < offset + count)
        {
            buffer[ptr] = (byte)(buffer[ptr] ^ key);
            ptr++;
        }
        return count;
    }
    
}
