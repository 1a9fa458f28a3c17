/*
 * Decodes image bytes into a Bitmap fitted to a requested width and height under an ImageView
 * scale type. When neither size is set, it decodes at full size with the given config. Otherwise
 * it first reads only the bounds and works out the target size for each axis with calculateSize,
 * swapping the arguments for height. It then decodes with a power-of-two sample size and, if the
 * result is still too large, scales it to the exact target.
 */
package app.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

public final class BitmapDecoder {
    public static final ImageView.ScaleType defaultScaleType = ImageView.ScaleType.CENTER_INSIDE;
    public static final Bitmap.Config defaultConfig = Bitmap.Config.ARGB_4444;
    public final ImageView.ScaleType scaleType;
    public final Bitmap.Config config;
    public final int reqHeight;
    public final int reqWidth;

    public BitmapDecoder(final int reqWidth, final int reqHeight, final ImageView.ScaleType scaleType, final Bitmap.Config config)
    {
        this.config = config;
        this.reqWidth = reqWidth;
        this.reqHeight = reqHeight;
        this.scaleType = scaleType;
    }

    /**
     * Works out one axis; the other axis is handled by swapping the argument pairs. With both
     * sizes requested, CENTER_CROP keeps the larger fit that covers both, and other types keep the
     * smaller fit that stays inside. Example: source 400x200, request 100x100. For width, aspect
     * is 0.5 and 100*0.5=50<100, so CENTER_CROP gives 200 and others give 100. For height, aspect
     * is 2 and 100*2=200, so CENTER_CROP gives 100 and others give 50.
     */
    public static int calculateSize(int reqSize, int reqOtherSize, int srcSize, int srcOtherSize, ImageView.ScaleType scaleType)
    {
        if ((reqSize == 0) && (reqOtherSize == 0)) {
            return srcSize;
        }
        // FIT_XY ignores the aspect ratio and takes the requested size whenever it is non-zero.
        if (scaleType == ImageView.ScaleType.FIT_XY) {
            if (reqSize == 0) {
                return srcSize;
            }
            return reqSize;
        } else if (reqSize == 0) {
            // Only the other axis was requested, so this axis scales in proportion. Example:
            // source 400x200 with height 100 requested gives width 400*0.5=200.
            final double aspectRatio = (double) reqOtherSize / (double) srcOtherSize;
            return (int) ((double) srcSize * aspectRatio);
        } else if (reqOtherSize == 0) {
            return reqSize;
        } else {
            final double aspectRatio = (double) srcOtherSize / (double) srcSize;
            int resizedSize;
            if (scaleType == ImageView.ScaleType.CENTER_CROP) {
                if ((double) reqSize * aspectRatio < (double) reqOtherSize) {
                    resizedSize = (int) (reqOtherSize / aspectRatio);
                } else {
                    resizedSize = reqSize;
                }
            } else if ((double) reqSize * aspectRatio > reqOtherSize) {
                resizedSize = (int) (reqOtherSize / aspectRatio);
            } else {
                resizedSize = reqSize;
            }
            return resizedSize;
        }
    }

    /**
     * image must be non-null, since its length is read before any decode.
     */
    public final Bitmap decodeSampledBitmap(byte[] image) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        int reqWidth = this.reqWidth;
        int reqHeight = this.reqHeight;
        Bitmap bitmap;
        if ((reqWidth == 0) && (reqHeight == 0)) {
            options.inPreferredConfig = config;
            bitmap = BitmapFactory.decodeByteArray(image, 0, image.length, options);
            return bitmap;
        }

        // 获取位图尺寸而无需解码它的内容。
        options.inJustDecodeBounds = true;
        // In bounds-only mode no pixels are decoded; only outWidth and outHeight are filled in.
        BitmapFactory.decodeByteArray(image, 0, image.length, options);
        final int srcWidth = options.outWidth;
        final int srcHeight = options.outHeight;

        final ImageView.ScaleType scaleType = this.scaleType;
        final int finalWidth = calculateSize(reqWidth, reqHeight, srcWidth, srcHeight, scaleType);
        final int finalHeight = calculateSize(reqHeight, reqWidth, srcHeight, srcWidth, scaleType);

        // 接下来解码完整的像素数据
        options.inJustDecodeBounds = false;

        // 获取请求到原位图的比率。如果大于1，我们将采样位图
        final double wRatio = (double) srcWidth / (double) finalWidth;
        final double hRatio = (double) srcHeight / (double) finalHeight;
        // The smaller ratio is used so that sampling never shrinks either axis below its target.
        final double inSampleSize = Math.min(wRatio, hRatio);

        float sampleSize = 1.0F;
        // Finds the largest power of two not above the ratio. Example: a ratio of 5.3 gives 1, 2,
        // 4 and stops, since 8 > 5.3.
        while ((sampleSize * 2) <= inSampleSize) {
            sampleSize *= 2;
        }

        options.inSampleSize = (int) sampleSize;
        // Can return null for undecodable data; null is passed through to the caller.
        bitmap = BitmapFactory.decodeByteArray(image, 0, image.length, options);

        // 若采样后仍大于目标尺寸，则缩放位图
        if ((bitmap != null) && ((bitmap.getWidth() > finalWidth) || (bitmap.getHeight() > finalHeight))) {
            // Sampling only reaches a power of two, so this finishes the resize to the exact
            // target.
            final Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, finalWidth, finalHeight, true);
            // createScaledBitmap may hand back the same object when no scaling was needed;
            // recycling it then would destroy the result.
            if (scaledBitmap != bitmap) {
                bitmap.recycle();
                bitmap = scaledBitmap;
            }
        }

        return bitmap;
    }
}
