package app.loader;

import android.graphics.Bitmap;

// Generic interface for transforming images
public interface BitmapTransformer {
    // Transform a bitmap
    Bitmap transform(Bitmap bitmap);
}
