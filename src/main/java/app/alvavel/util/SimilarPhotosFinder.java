package app.alvavel.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;

import app.core.RecycleBinDirs;
import app.core2.ParallelTaskRunner;
import app.core2.ThLogger;
import photo.recycle.AlvaVel;
import photo.recycle.PhotoGroup;

/**
 * Finds groups of similar photos among the device's pictures (MediaStore images). Two photos are
 * similar when they were taken less than 90 s apart, their 64-bit DCT hashes differ in at most
 * {@link #MAX_HASH_DISTANCE} bits and their average colours are close. The photos of a group are
 * measured for sharpness (clarity) so the best one can be kept. One finder finds once.
 */
public final class SimilarPhotosFinder {
    public static final ThLogger logger = ThLogger.forClass(SimilarPhotosFinder.class);

    /**
     * Photos read from the media store per loadPhotos call.
     */
    public static final int PAGE_SIZE = 500;
    /**
     * Milliseconds, so 90 s. The check is strict, so photos exactly 90 s apart are not similar.
     */
    public static final long MAX_TAKEN_TIME_GAP = 90000L;
    /**
     * Counted over the 8 hash bytes. The DC bit is never set, so at most 63 bits can differ.
     */
    public static final int MAX_HASH_DISTANCE = 10;
    /**
     * The limit for each of the red, green and blue average bytes, on the 0-255 scale.
     */
    public static final int MAX_COLOR_DIFFERENCE = 32;
    /**
     * Photos are decoded to at most this edge length for hashing and measuring.
     */
    public static final int DECODE_SIZE = 256;
    /**
     * The longer edge of a thumbnail. A decoded bitmap this small or smaller is copied at its own
     * size.
     */
    public static final int THUMBNAIL_SIZE = 128;

    /**
     * Receives the finder's progress; the scan task's holder implements it.
     */
    public interface FinderListener {
    }

    public final Context context;
    public final FinderListener listener;
    public final AtomicBoolean started = new AtomicBoolean(false);
    /**
     * Runs the clarity measurement of grouped photos; set by the task before grouping starts.
     */
    public ExecutorService executor;
    /**
     * Similar groups found so far, and the total size of their photos.
     */
    public final ArrayList<PhotoGroup> groups = new ArrayList<>();
    public long totalSize = 0L;
    /**
     * Photos compared so far that are not similar to any other yet.
     */
    public final ArrayList<AlvaVel> singles = new ArrayList<>();
    /**
     * Photos that hold a decoded bitmap, to be recycled when the scan ends.
     */
    public final List<AlvaVel> processedPhotos = Collections.synchronizedList(new ArrayList<>());

    public SimilarPhotosFinder(Context context, FinderListener listener) {
        // The application context is kept so the finder holds no activity.
        this.context = context.getApplicationContext();
        this.listener = listener;
    }

    /**
     * Where one loadPhotos call ended: whether more photos are left and the offset to go on from.
     */
    public static final class FindStep {
        public final boolean hasMore;
        public final int nextOffset;

        public FindStep(boolean hasMore, int nextOffset) {
            this.hasMore = hasMore;
            this.nextOffset = nextOffset;
        }
    }

    public static final class FindResult {
        public final List<PhotoGroup> groups;
        public final long totalSize;

        public FindResult(List<PhotoGroup> groups, long totalSize) {
            this.groups = groups;
            this.totalSize = totalSize;
        }
    }

    /**
     * Adds up to PAGE_SIZE photos from the media store, starting at offset, to photos. Rows whose
     * file is missing or empty, and files inside the app's own recycle bins, are skipped.
     */
    public FindStep loadPhotos(int offset, List<AlvaVel> photos) {
        ContentResolver resolver = context.getContentResolver();
        String[] projection = {
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DATE_TAKEN,
                MediaStore.Images.Media.DATE_MODIFIED,
                MediaStore.Images.Media.SIZE};
        // The whole table is queried on every call and the cursor is moved to offset. Ordering by
        // _ID keeps the paging order fixed between calls.
        Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                null, null, MediaStore.Images.Media._ID + " ASC");
        if (cursor == null) {
            logger.logError("Query photos failed, cursor is null", null);
            // No more pages are reported, and the offset is left where it was.
            return new FindStep(false, offset);
        }
        // The parent of the bin folder, so photos in any of the app's recycle bins are excluded.
        String recycleBinRoot = RecycleBinDirs.getAlvaVelDir(context).getParentFile().getAbsolutePath();
        int read = 0;
        try {
            int dataIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            int takenIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN);
            int modifiedIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED);
            int sizeIndex = cursor.getColumnIndex(MediaStore.Images.Media.SIZE);
            if (cursor.moveToPosition(offset)) {
                do {
                    // Skipped rows are counted too, so a page covers up to PAGE_SIZE rows but may
                    // add fewer photos.
                    read++;
                    String path = cursor.getString(dataIndex);
                    if (path == null || path.startsWith(recycleBinRoot)) {
                        continue;
                    }
                    File file = new File(path);
                    if (!file.isFile() || file.length() <= 0) {
                        continue;
                    }
                    AlvaVel photo = new AlvaVel(file);
                    // A MediaStore size that is missing or 0 falls back to the file's length.
                    long size = sizeIndex >= 0 ? cursor.getLong(sizeIndex) : 0L;
                    photo.size = size > 0 ? size : file.length();
                    // Taken time in ms; without one the modified time (seconds) or the file's
                    // time stands in.
                    long takenTime = takenIndex >= 0 ? cursor.getLong(takenIndex) : 0L;
                    if (takenTime <= 0 && modifiedIndex >= 0) {
                        takenTime = cursor.getLong(modifiedIndex) * 1000L;
                    }
                    photo.takenTime = takenTime > 0 ? takenTime : file.lastModified();
                    photos.add(photo);
                } while (read < PAGE_SIZE && cursor.moveToNext());
            }
            // Example: a table of 1200 rows, offset 1000, 200 rows read gives (false, 1200). An
            // offset past the end reads 0 rows and also gives false.
            return new FindStep(offset + read < cursor.getCount(), offset + read);
        } finally {
            cursor.close();
        }
    }

    /**
     * True when both photos were hashed, were taken less than 90 s apart, have hashes at most
     * MAX_HASH_DISTANCE bits apart and average colours within MAX_COLOR_DIFFERENCE per channel. The
     * distance found is recorded on the second photo.
     */
    public static boolean isSimilar(AlvaVel photo, AlvaVel other) {
        byte[] a = photo.data;
        byte[] b = other.data;
        // A photo that failed to decode has no hash and never matches.
        if (a == null || b == null) {
            return false;
        }
        // The time gap is the cheapest test, so it runs first. Rejections here and above are not
        // counted.
        if (Math.abs(photo.takenTime - other.takenTime) >= MAX_TAKEN_TIME_GAP) {
            return false;
        }
        // Bytes 8-10 hold the average red, green and blue. They are compared before the hash
        // distance.
        for (int i = 8; i < 11; i++) {
            if (Math.abs((a[i] & 0xFF) - (b[i] & 0xFF)) > MAX_COLOR_DIFFERENCE) {
                // Only the second photo's counters change.
                other.rejectCount++;
                return false;
            }
        }
        // Hamming distance of the two 64-bit hashes.
        int distance = Long.bitCount(toLong(a) ^ toLong(b));
        if (distance > MAX_HASH_DISTANCE) {
            other.rejectCount++;
            return false;
        }
        other.matchCount++;
        // Each match overwrites the distance, so it holds the latest match.
        other.distance = distance;
        return true;
    }

    /**
     * Big-endian: data[0] becomes the top byte. For example {0x80, 0, ...} gives
     * 0x8000000000000000L. The 0xFFL mask stops negative bytes from sign-extending, and data needs
     * at least 8 bytes.
     */
    public static long toLong(byte[] data) {
        long value = 0L;
        for (int i = 0; i < 8; i++) {
            value = (value << 8) | (data[i] & 0xFFL);
        }
        return value;
    }

    /**
     * Decodes the photo at most DECODE_SIZE pixels on its longer edge, or returns null when it
     * cannot be decoded.
     */
    public static Bitmap decode(AlvaVel photo) {
        String path = photo.file.getAbsolutePath();
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        // Reads only the size, with no pixels allocated. For an unreadable file the size is -1,
        // the sample stays 1 and the full decode returns null.
        BitmapFactory.decodeFile(path, bounds);
        photo.width = bounds.outWidth;
        photo.height = bounds.outHeight;
        int sampleSize = 1;
        int longer = Math.max(bounds.outWidth, bounds.outHeight);
        // Picks the largest power of two that keeps the longer edge at or above DECODE_SIZE.
        // Example: 4000 px gives 8, so the edge is 500 px, under twice DECODE_SIZE.
        while (longer / (sampleSize * 2) >= DECODE_SIZE) {
            sampleSize *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        // Full 8-bit colour per channel for the hash and clarity reads.
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * 8 bytes of DCT hash followed by the average red, green and blue of the bitmap. The hash sets
     * one bit per low-frequency coefficient (8 x 8, of a 16 x 16 grey image) above their mean.
     */
    public static byte[] computeHash(Bitmap bitmap) {
        // Squashed to 16 x 16 whatever the aspect ratio.
        Bitmap small = Bitmap.createScaledBitmap(bitmap, 16, 16, true);
        double[][] grey = new double[16][16];
        long red = 0;
        long green = 0;
        long blue = 0;
        for (int y = 0; y < 16; y++) {
            for (int x = 0; x < 16; x++) {
                int pixel = small.getPixel(x, y);
                red += Color.red(pixel);
                green += Color.green(pixel);
                blue += Color.blue(pixel);
                grey[y][x] = 0.299d * Color.red(pixel) + 0.587d * Color.green(pixel) + 0.114d * Color.blue(pixel);
            }
        }
        // createScaledBitmap may return the source itself. Recycling it then would destroy the
        // caller's bitmap.
        if (small != bitmap) {
            small.recycle();
        }
        double[] coefficients = new double[64];
        double sum = 0;
        // 2-D DCT-II over the 16 x 16 grey image, keeping only the 8 x 8 lowest frequencies. The
        // angle is pi(2x+1)u/(2*16), hence /32.
        for (int v = 0; v < 8; v++) {
            for (int u = 0; u < 8; u++) {
                double value = 0;
                for (int y = 0; y < 16; y++) {
                    for (int x = 0; x < 16; x++) {
                        value += grey[y][x]
                                * Math.cos((2 * x + 1) * u * Math.PI / 32.0d)
                                * Math.cos((2 * y + 1) * v * Math.PI / 32.0d);
                    }
                }
                value *= HaarConstants.normFactors[u] * HaarConstants.normFactors[v] / 8.0d;
                coefficients[v * 8 + u] = value;
                // The mean covers the 63 AC terms only, hence /63 below.
                if (u != 0 || v != 0) {
                    sum += value;
                }
            }
        }
        // The DC term only carries brightness, which the colour bytes cover.
        double mean = sum / 63.0d;
        // Bytes 0-7 hold the hash bits and bytes 8-10 the average colour.
        byte[] data = new byte[11];
        for (int i = 1; i < 64; i++) {
            // The small margin keeps rounding noise of flat images from setting bits.
            if (coefficients[i] > mean + 0.001d) {
                // Coefficient i sets bit i%8 from the top of byte i/8. For example i = 10 gives
                // byte 1, mask 0x20.
                data[i / 8] |= (byte) (0x80 >>> (i % 8));
            }
        }
        // Sums over 256 pixels, so dividing by 256 gives a 0-255 average. It is read back with &
        // 0xFF.
        data[8] = (byte) (red / 256);
        data[9] = (byte) (green / 256);
        data[10] = (byte) (blue / 256);
        return data;
    }

    /**
     * Sharpness of the bitmap: the variance of its grey Laplacian. Higher is sharper.
     */
    public static int measureClarity(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Border pixels have no full neighbourhood. At least one interior pixel is needed so count
        // is not 0.
        if (width < 3 || height < 3) {
            return 0;
        }
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        double[] grey = new double[pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            grey[i] = 0.299d * Color.red(p) + 0.587d * Color.green(p) + 0.114d * Color.blue(p);
        }
        double sum = 0;
        double sumSquares = 0;
        int count = 0;
        for (int y = 1; y < height - 1; y++) {
            for (int x = 1; x < width - 1; x++) {
                int i = y * width + x;
                // 4-neighbour Laplacian. It is 0 on flat or evenly shaded areas and large across
                // sharp edges.
                double laplacian = grey[i - 1] + grey[i + 1] + grey[i - width] + grey[i + width] - 4 * grey[i];
                sum += laplacian;
                sumSquares += laplacian * laplacian;
                count++;
            }
        }
        double mean = sum / count;
        // Variance as E[L^2] - E[L]^2.
        double variance = sumSquares / count - mean * mean;
        // Math.round returns a long, which is clamped to fit an int.
        return (int) Math.min(Integer.MAX_VALUE, Math.round(variance));
    }

    /**
     * Decodes and hashes one photo; its result is the photo. A photo that cannot be decoded keeps
     * no hash and so matches nothing.
     */
    public final class PhotoJob extends ParallelTaskRunner.Job<AlvaVel> {
        public final AlvaVel photo;

        public PhotoJob(AlvaVel photo) {
            this.photo = photo;
        }

        @Override
        public AlvaVel compute() {
            try {
                Bitmap bitmap = decode(photo);
                if (bitmap == null) {
                    logger.logError("Fail to decode photo, " + photo.file.getAbsolutePath(), null);
                    // The data stays null, so isSimilar rejects this photo.
                    return photo;
                }
                photo.data = computeHash(bitmap);
                // The decoded bitmap is kept for the clarity measurement. processedPhotos lists it
                // for recycling.
                photo.bitmap = bitmap;
                int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
                if (longer > THUMBNAIL_SIZE) {
                    // Keeps the aspect ratio, for example 500 x 375 becomes 128 x 96. Math.max(1,
                    // ...) stops very thin images from getting a 0 edge.
                    photo.thumbnail = Bitmap.createScaledBitmap(bitmap,
                            Math.max(1, bitmap.getWidth() * THUMBNAIL_SIZE / longer),
                            Math.max(1, bitmap.getHeight() * THUMBNAIL_SIZE / longer), true);
                } else {
                    // A separate copy, so recycling photo.bitmap at the end leaves the thumbnail
                    // usable.
                    photo.thumbnail = bitmap.copy(Bitmap.Config.ARGB_8888, false);
                }
                processedPhotos.add(photo);
            } catch (OutOfMemoryError | RuntimeException e) {
                // OutOfMemoryError is caught too, so one huge image does not end the scan. The
                // photo is returned as it stands.
                logger.logError("Fail to hash photo, " + photo.file.getAbsolutePath(), e);
            }
            return photo;
        }
    }

    /**
     * Measures the clarity of a photo that joined a group.
     */
    public final class PhotoRunnable implements Runnable {
        public final AlvaVel photo;

        public PhotoRunnable(AlvaVel photo) {
            this.photo = photo;
        }

        @Override
        public void run() {
            Bitmap bitmap = photo.bitmap;
            // The bitmap may already be recycled once the scan has ended, and then clarity is 0.
            photo.clarity = bitmap == null || bitmap.isRecycled() ? 0 : measureClarity(bitmap);
        }
    }
}
