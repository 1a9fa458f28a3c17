package app.loader;

import android.graphics.Bitmap;

// Interface for loading bitmaps
public interface BitmapLoader extends ResourceLoader<String, Bitmap> {}
