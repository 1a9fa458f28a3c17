/*
 * Checks that bytes written through XorOutputStream reach the file changed, and that
 * XorInputStream, opened on that file's path, gives back the original bytes. A second case checks
 * that a write running past the end of the array throws IndexOutOfBoundsException.
 */
package app.browser3;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The secure browser keeps its cached favicons obfuscated on disk and reads them back whole. */
public class XorStreamTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void writtenDataIsObfuscatedOnDiskAndReadBackUnchanged() throws Exception {
        byte[] icon = "\u0089PNG favicon bytes".getBytes("ISO-8859-1");
        File file = temp.newFile("favicon");
        try (XorOutputStream out = new XorOutputStream(new FileOutputStream(file))) {
            // A clone is written so that icon keeps the bytes the later comparisons expect,
            // whatever the stream does to the buffer it is handed.
            out.write(icon.clone(), 0, icon.length);
        }
        assertFalse(Arrays.equals(icon, Files.readAllBytes(file.toPath())));

        byte[] read = new byte[icon.length];
        try (XorInputStream in = new XorInputStream(file.getPath())) {
            // The read is split: one byte through read(), then the other length - 1 bytes through
            // one array call that must return them all, then -1 at the end.
            read[0] = (byte) in.read();
            assertEquals(icon.length - 1, in.read(read, 1, icon.length - 1));
            assertEquals(-1, in.read());
        }
        assertArrayEquals(icon, read);
    }

    @Test(expected = IndexOutOfBoundsException.class)
    public void writeOutsideTheBufferIsRefused() throws Exception {
        try (XorOutputStream out = new XorOutputStream(new FileOutputStream(temp.newFile("f")))) {
            // Offset 2 plus length 3 is 5, one past the end of the 4-byte array.
            out.write(new byte[4], 2, 3);
        }
    }
}
