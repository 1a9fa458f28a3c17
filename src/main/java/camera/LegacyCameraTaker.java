package camera;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.view.Display;

/**
 * Takes the photo through the old Camera API: the front camera is opened, previewed into an
 * off-screen texture and asked for one JPEG, then released.
 */
public final class LegacyCameraTaker extends CameraTaker {

    public LegacyCameraTaker(CameraCallback callback) {
        super(callback);
    }

    @Override
    public void takePhoto(Display display) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        int cameraId = -1;
        // The loop stops at the first front camera, so info still holds that camera's orientation
        // when it is used below.
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                cameraId = i;
                break;
            }
        }
        if (cameraId < 0) {
            callback.onError(1);
            return;
        }
        final Camera camera;
        try {
            camera = Camera.open(cameraId);
        } catch (RuntimeException e) {
            callback.onError(2);
            return;
        }
        // Open can return null as well as throw; both are code 2.
        if (camera == null) {
            callback.onError(2);
            return;
        }
        final int rotation = getPhotoRotation(info.orientation, display);
        try {
            // The old API needs a running preview before takePicture, so it goes to an off-screen
            // texture.
            camera.setPreviewTexture(new SurfaceTexture(0));
            camera.startPreview();
            camera.takePicture(null, null, (data, taken) -> {
                // The camera is released before the picture is decoded.
                taken.release();
                onPictureTaken(data, rotation);
            });
        } catch (Exception e) {
            // Any failure setting up the preview or capture releases the camera and reports code
            // 3.
            camera.release();
            callback.onError(3);
        }
    }
}
