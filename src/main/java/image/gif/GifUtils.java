package image.gif;

public final class GifUtils {
    /**
     * Returns true only for a non-null array of at least three bytes that begins with the ASCII
     * signature "GIF".
     */
    public static boolean isGif(byte[] data) {
        // Check for GIF format bytes directly, if the bytes are available.
        return data != null &&
                data.length >= 3 &&
                data[0] == 'G' &&
                data[1] == 'I' &&
                data[2] == 'F';
    }
}
