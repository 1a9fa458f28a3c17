/*
 * Bitmap helpers for photo files. They choose a decode sample size for a pixel budget, read the
 * EXIF capture time, decode a thumbnail of roughly 128 pixels turned upright from its EXIF
 * orientation, and rotate a bitmap while mirroring it horizontally.
 */
package util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import app.core2.ThLogger;

public final class BitmapUtils {
    public static final ThLogger LOG = ThLogger.forClass(BitmapUtils.class);

    /**
     * Picks a power of two up to 8, or a multiple of 8 above that, so the decoded image roughly
     * fits within maxNumOfPixels; -1 means no limit and gives 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int maxNumOfPixels) {
        int initialSize;
        int roundedSize;
        double width = options.outWidth;
        double height = options.outHeight;
        if (maxNumOfPixels == -1) {
            initialSize = 1;
        } else {
            // 4000 x 3000 with a budget of 1,000,000 gives ceil(sqrt(12)) = 4; 8000 x 6000 with a
            // budget of 250,000 gives ceil(sqrt(192)) = 14.
            initialSize = (int) Math.ceil(Math.sqrt((width * height) / maxNumOfPixels));
        }
        if (128 >= initialSize && maxNumOfPixels == -1) {
            initialSize = 1;
        }
        // Small sizes round up to a power of two, so 3 and 4 both become 4.
        if (initialSize <= 8) {
            roundedSize = 1;
            while (roundedSize < initialSize) {
                roundedSize <<= 1;
            }
        } else {
            // Rounds up to the next multiple of 8: 14 becomes (21 / 8) * 8 = 16.
            roundedSize = ((initialSize + 7) / 8) * 8;
        }
        return roundedSize;
    }

    /**
     * Returns the EXIF DateTime tag as epoch milliseconds, parsed in the default time zone. It
     * returns 0 when the tag is missing or when the file or value cannot be read.
     */
    public static long getExifDateTime(File file) {
        ThLogger thLogger = LOG;
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss");
            String attribute = new ExifInterface(file.getAbsolutePath()).getAttribute(ExifInterface.TAG_DATETIME);
            if (attribute != null) {
                return simpleDateFormat.parse(attribute).getTime();
            }
            return 0L;
        } catch (IOException e) {
            thLogger.logError(null, e);
            return 0L;
        } catch (ParseException e) {
            thLogger.logInfo(e.getMessage());
            return 0L;
        }
    }

    public static Bitmap decodeRotatedBitmap(File file) {
        int sampleSize;
        ThLogger thLogger = LOG;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        int width = options.outWidth;
        int height = options.outHeight;
        // Samples so that the smaller of the two scaled sides is near 128 pixels: a 1024 x 768
        // photo gives 8 and 6, and the smaller value, 6, is used.
        if (width > 128 || height > 128) {
            sampleSize = Math.round(width / 128f);
            int heightSampleSize = Math.round(height / 128f);
            if (sampleSize >= heightSampleSize) {
                sampleSize = heightSampleSize;
            }
        } else {
            sampleSize = 1;
        }
        options.inSampleSize = sampleSize;
        options.inJustDecodeBounds = false;
        Bitmap bitmap;
        try {
            bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        } catch (OutOfMemoryError e) {
            thLogger.logError(null, e);
            return null;
        }
        if (bitmap == null) {
            return null;
        }
        int orientation = 0;
        // If the EXIF data cannot be read, orientation stays 0 and the bitmap is returned
        // unrotated.
        try {
            orientation = new ExifInterface(file.getAbsolutePath()).getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
        } catch (IOException e) {
            thLogger.logError(null, e);
        }
        // EXIF orientation 6, 3 and 8 mean a rotation of 90, 180 and 270 degrees
        if (orientation == 6 || orientation == 3 || orientation == 8) {
            Matrix matrix = new Matrix();
            if (orientation == 6) {
                matrix.postRotate(90.0f, 0.0f, 0.0f);
                matrix.postTranslate(-bitmap.getHeight(), 0.0f);
            } else if (orientation == 3) {
                matrix.postRotate(180.0f, 0.0f, 0.0f);
                matrix.postTranslate(-bitmap.getWidth(), -bitmap.getHeight());
            } else {
                matrix.postRotate(270.0f, 0.0f, 0.0f);
                matrix.postTranslate(0.0f, -bitmap.getWidth());
            }
            Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
            // createBitmap may return the source itself, so the original is recycled only when a
            // new bitmap was made.
            if (rotated != bitmap) {
                bitmap.recycle();
            }
            return rotated;
        }
        return bitmap;
    }

    public static Bitmap rotateAndMirror(Bitmap bitmap, float degrees) {
        Matrix matrix = new Matrix();
        // The rotation is applied first, then the horizontal flip; bilinear filtering is on for
        // smoother edges.
        matrix.setRotate(degrees);
        matrix.postScale(-1.0f, 1.0f);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
