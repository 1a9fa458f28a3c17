/*
 * Wraps another InputStream and XORs every byte passing through it with a value built from the
 * byte's stream offset and a key byte chosen by that offset. Single-byte reads, bulk reads and
 * skips all advance the shared position counter, which keeps the key index aligned with the byte's
 * offset in the source.
 */
package app.junk;

import androidx.annotation.NonNull;

import app.util2.RuntimeCheck;

import java.io.IOException;
import java.io.InputStream;

public final class DecryptingInputStream extends InputStream {
    public static final byte[] KEY = {0, 0, 0, 0, 0};

    public final InputStream source;
    /**
     * Count of bytes taken from source so far. The next byte delivered is transformed with this
     * value.
     */
    public long position;

    public DecryptingInputStream(InputStream source) {
        this.position = 0L;
        this.source = source;
    }

    // Each byte is XORed with its stream position and a rotating key byte.
    @Override
    public final int read() throws IOException {
        RuntimeCheck.report(RuntimeCheck.isActive() ? 1 : 0);
        // End of stream (-1) is reported as is, before position advances.
        int raw = source.read();
        if (raw < 0) {
            return -1;
        }
        long pos = position++;
        byte decrypted = (byte) (raw ^ pos ^ (KEY[(int) (pos % KEY.length)] ^ 39));
        RuntimeCheck.report(RuntimeCheck.isActive() ? 1 : 0);
        // Masking returns the byte as an unsigned value from 0 to 255.
        return decrypted & 0xFF;
    }

    @Override
    public final int read(@NonNull byte[] dest, int dstOffset, int length) throws IOException {
        // Only the bytes actually filled are transformed, each with its own offset position + i. A
        // short read therefore stays in step with the next call.
        int read = source.read(dest, dstOffset, length);
        for (int i = 0; i < read; ++i) {
            int arrIdx = dstOffset + i;
            RuntimeCheck.report(RuntimeCheck.isActive() ? 1 : 0);
            dest[arrIdx] = (byte) (dest[arrIdx] ^ (position + i) ^ (KEY[(int) ((position + i) % KEY.length)] ^ 39));
        }
        position += read;
        RuntimeCheck.report(RuntimeCheck.isActive() ? 1 : 0);
        return read;
    }

    @Override
    public final long skip(long n) throws IOException {
        RuntimeCheck.report(RuntimeCheck.isActive() ? 1 : 0);
        // Skipped bytes count toward position, so the bytes after a skip use the key index of
        // their true offset.
        long result = source.skip(n);
        position += result;
        return result;
    }
}
