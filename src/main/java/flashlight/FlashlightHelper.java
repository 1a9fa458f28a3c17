package flashlight;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;

import app.core2.ThLogger;

/**
 * Turns the camera torch on and off through CameraManager.setTorchMode. The torch of the first
 * camera that has a flash unit is used, a back-facing one when there is one. isOn follows the
 * last successful switch.
 */
public final class FlashlightHelper {
    public static final ThLogger LOG = ThLogger.forClass(FlashlightHelper.class);
    public final CameraManager cameraManager;
    /** Id of the camera whose torch is switched; null when no camera has a flash unit. */
    public String cameraId;
    /**
     * This is never read back from the camera; it only follows the switches made through this
     * helper.
     */
    public boolean isOn = false;

    public FlashlightHelper(Context context) {
        // The application context is used, so the helper may outlive the activity that created it.
        this.cameraManager = (CameraManager) context.getApplicationContext().getSystemService(Context.CAMERA_SERVICE);
        this.cameraId = findFlashCamera();
    }

    private String findFlashCamera() {
        // getSystemService can return null. Then no camera is found, hasFlashlight is false and
        // toggle does nothing.
        if (cameraManager == null) {
            return null;
        }
        String found = null;
        try {
            for (String id : cameraManager.getCameraIdList()) {
                CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics(id);
                Boolean flashAvailable = characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
                // A missing FLASH_INFO_AVAILABLE value counts as no flash.
                if (flashAvailable == null || !flashAvailable) {
                    continue;
                }
                Integer facing = characteristics.get(CameraCharacteristics.LENS_FACING);
                // The first back-facing camera with a flash is returned at once. Otherwise the
                // first camera with a flash, of any facing, is kept.
                if (facing != null && facing == CameraCharacteristics.LENS_FACING_BACK) {
                    return id;
                }
                if (found == null) {
                    found = id;
                }
            }
        } catch (CameraAccessException | IllegalArgumentException e) {
            // When the listing fails midway, a camera found before the failure is still returned.
            LOG.logError(null, e);
        }
        return found;
    }

    public boolean hasFlashlight() {
        return cameraId != null;
    }

    /**
     * Switches the torch to the other state; when the camera refuses (in use, disconnected), the
     * state stays as it was.
     */
    public void toggle() {
        if (cameraId == null) {
            return;
        }
        boolean turnOn = !isOn;
        try {
            cameraManager.setTorchMode(cameraId, turnOn);
            // isOn changes only after setTorchMode returns, so a refused switch leaves it as it
            // was.
            isOn = turnOn;
        } catch (CameraAccessException | IllegalArgumentException e) {
            LOG.logError("Fail to turn the torch " + (turnOn ? "on" : "off"), e);
        }
    }
}
