package util;

/**
 * Helpers for byte buffers.
 */
public final class BufferUtil {

    /**
     * The backing array of a buffer with the offset of its first byte and its limit.
     */
    public static final class ArrayRange {
        public final byte[] array;
        public final int offset;
        public final int limit;

        /**
         * Holds the three values as given; nothing checks that offset and limit fit the array.
         */
        public ArrayRange(byte[] array, int offset, int limit) {
            this.array = array;
            this.offset = offset;
            this.limit = limit;
        }
    }
}
