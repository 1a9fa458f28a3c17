package camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.view.Display;
import android.view.Surface;

import applock.BreakInReporter;
import applock.PhotoSaveTask;

/**
 * Takes one photo with the front camera without showing anything. The photo, turned upright, is
 * handed to PhotoSaveTask for the break-in reporter; failures go to the callback with an error
 * code: 1 no front camera, 2 the camera can't be opened, 3 the capture failed, 4 the picture
 * can't be decoded.
 */
public abstract class CameraTaker {

    public final CameraCallback callback;

    public CameraTaker(CameraCallback callback) {
        this.callback = callback;
    }

    /**
     * Starts a capture; the display's rotation decides how the photo is turned.
     */
    public abstract void takePhoto(Display display);

    /**
     * Decodes the JPEG, rotates it by the given degrees and passes it on to be saved.
     */
    public final void onPictureTaken(byte[] jpeg, int rotation) {
        // A null or undecodable JPEG is reported as code 4.
        Bitmap photo = jpeg == null ? null : BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        if (photo == null) {
            callback.onError(4);
            return;
        }
        if (rotation != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotation);
            // createBitmap can hand back the source itself; recycling it then would free the
            // result.
            Bitmap rotated = Bitmap.createBitmap(photo, 0, 0, photo.getWidth(), photo.getHeight(), matrix, true);
            if (rotated != photo) {
                photo.recycle();
            }
            photo = rotated;
        }
        // With no reporter running, the photo is dropped.
        BreakInReporter reporter = BreakInReporter.instance;
        if (reporter != null) {
            new PhotoSaveTask(reporter, photo).start();
        }
    }

    /**
     * Degrees to turn a front camera picture upright, from the sensor's orientation and the
     * display's rotation.
     */
    public static int getPhotoRotation(int sensorOrientation, Display display) {
        int degrees;
        // A null display counts as unrotated.
        switch (display == null ? Surface.ROTATION_0 : display.getRotation()) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                degrees = 0;
                break;
        }
        // Adding 360 keeps the result in 0..359: sensor 270 with display 90 gives 180, sensor 0
        // with display 90 gives 270.
        return (sensorOrientation - degrees + 360) % 360;
    }

    public interface CameraCallback {
        void onError(int errorCode);
    }
}
