package camera;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.media.Image;
import android.media.ImageReader;
import android.os.Handler;
import android.os.Looper;
import android.view.Display;

import java.nio.ByteBuffer;
import java.util.Collections;

/**
 * Takes the photo through the Camera2 API: the front camera captures one still JPEG into an
 * ImageReader and is closed again.
 */
public final class Camera2Taker extends CameraTaker {
    public final Context context;
    /**
     * All camera, session and image callbacks are run on the main thread through this handler.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    public Camera2Taker(Context context, CameraCallback callback) {
        super(callback);
        // The application context outlives the screen that asked for the photo.
        this.context = context.getApplicationContext();
    }

    @SuppressLint("MissingPermission")
    @Override
    public void takePhoto(Display display) {
        CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        String frontId = null;
        int sensorOrientation = 0;
        try {
            // The first front-facing camera found is used; a missing sensor orientation counts as
            // 0.
            for (String id : manager.getCameraIdList()) {
                CameraCharacteristics characteristics = manager.getCameraCharacteristics(id);
                Integer facing = characteristics.get(CameraCharacteristics.LENS_FACING);
                if (facing != null && facing == CameraCharacteristics.LENS_FACING_FRONT) {
                    frontId = id;
                    Integer orientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
                    sensorOrientation = orientation == null ? 0 : orientation;
                    break;
                }
            }
        } catch (CameraAccessException | RuntimeException e) {
            // Failing to list or query the cameras is reported as code 2, the same as failing to
            // open one.
            callback.onError(2);
            return;
        }
        if (frontId == null) {
            callback.onError(1);
            return;
        }
        final int rotation = getPhotoRotation(sensorOrientation, display);
        // One 640x480 JPEG at most; the capture takes a single still.
        final ImageReader reader = ImageReader.newInstance(640, 480, ImageFormat.JPEG, 1);
        try {
            manager.openCamera(frontId, new CameraDevice.StateCallback() {
                @Override
                public void onOpened(CameraDevice camera) {
                    // The listener is set before the capture is requested, so the one image is
                    // never missed.
                    reader.setOnImageAvailableListener(imageReader -> {
                        // A null image leaves jpeg null, which onPictureTaken reports as code 4.
                        Image image = imageReader.acquireLatestImage();
                        byte[] jpeg = null;
                        if (image != null) {
                            ByteBuffer buffer = image.getPlanes()[0].getBuffer();
                            jpeg = new byte[buffer.remaining()];
                            buffer.get(jpeg);
                            image.close();
                        }
                        // Camera and reader are closed as soon as the one image is read, before it
                        // is decoded.
                        camera.close();
                        reader.close();
                        onPictureTaken(jpeg, rotation);
                    }, handler);
                    capture(camera, reader);
                }

                @Override
                public void onDisconnected(CameraDevice camera) {
                    camera.close();
                }

                @Override
                public void onError(CameraDevice camera, int error) {
                    camera.close();
                    // An open that fails after starting is reported as code 2.
                    callback.onError(2);
                }
            }, handler);
        } catch (CameraAccessException | RuntimeException e) {
            callback.onError(2);
        }
    }

    /**
     * Opens a session on the reader's surface only, so nothing is previewed, and asks for one
     * still; any failure closes the camera and reports code 3.
     */
    private void capture(final CameraDevice camera, final ImageReader reader) {
        try {
            camera.createCaptureSession(Collections.singletonList(reader.getSurface()), new CameraCaptureSession.StateCallback() {
                @Override
                public void onConfigured(CameraCaptureSession session) {
                    try {
                        CaptureRequest.Builder builder = camera.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE);
                        builder.addTarget(reader.getSurface());
                        // No capture listener: the picture arrives through the reader's image
                        // listener.
                        session.capture(builder.build(), null, handler);
                    } catch (CameraAccessException | RuntimeException e) {
                        camera.close();
                        callback.onError(3);
                    }
                }

                @Override
                public void onConfigureFailed(CameraCaptureSession session) {
                    camera.close();
                    callback.onError(3);
                }
            }, handler);
        } catch (CameraAccessException | RuntimeException e) {
            camera.close();
            callback.onError(3);
        }
    }
}
