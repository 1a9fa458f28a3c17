/*
 * Streams the file through an MD5 MessageDigest and hands the finished digest bytes to
 * DigestFormatter for their text form.
 */
package hashing;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import ralvorio.DigestFormatter;

/**
 * Hashes file contents.
 */
public final class FileHasher {

    /**
     * The md5 of the file as upper-case hex.
     */
    public static String md5(File file) throws IOException, NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        InputStream inputStream = new FileInputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = inputStream.read(buffer)) > 0) {
                // Only the count bytes just read are fed to the digest, so a short final chunk
                // adds no leftover bytes from the previous read.
                digest.update(buffer, 0, count);
            }
        } finally {
            // Runs in finally, so the stream is closed even when a read throws; that IOException
            // still reaches the caller.
            inputStream.close();
        }
        return DigestFormatter.format(digest.digest());
    }
}
