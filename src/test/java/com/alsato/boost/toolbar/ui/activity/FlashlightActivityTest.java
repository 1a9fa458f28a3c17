/*
 * Registers three shadow cameras and follows the "torch" jump to the flashlight screen. The screen
 * must pick the one back-facing camera with a flash and turn its torch on when created. Each tap
 * toggles the torch, and destroying the screen turns it off.
 */
package com.alsato.boost.toolbar.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowCameraManager;

import alsato.antivirus.boost.applock.R;

import app.jump.JumpIntentHandler;

/** The flashlight, reached by the "torch" jump, switches the back camera's torch. */
@RunWith(RobolectricTestRunner.class)
public class FlashlightActivityTest {

    /**
     * Builds characteristics with only the flash-availability and lens-facing keys set.
     */
    private static CameraCharacteristics camera(boolean flash, int facing) {
        CameraCharacteristics c = ShadowCameraCharacteristics.newCameraCharacteristics();
        ShadowCameraCharacteristics s = Shadows.shadowOf(c);
        s.set(CameraCharacteristics.FLASH_INFO_AVAILABLE, flash);
        s.set(CameraCharacteristics.LENS_FACING, facing);
        return c;
    }

    @Test
    public void torchTurnsOnWhenOpenedAndOffOnTapAndExit() {
        Context app = RuntimeEnvironment.getApplication();
        ShadowCameraManager cameras = Shadows.shadowOf((CameraManager) app.getSystemService(Context.CAMERA_SERVICE));
        // Camera 0 faces back without a flash and camera 1 has a flash but faces front, so only
        // camera 2 meets both conditions.
        cameras.addCamera("0", camera(false, CameraCharacteristics.LENS_FACING_BACK));
        cameras.addCamera("1", camera(true, CameraCharacteristics.LENS_FACING_FRONT));
        cameras.addCamera("2", camera(true, CameraCharacteristics.LENS_FACING_BACK));

        // A plain host activity to start the jump from; the intent it starts is read from its
        // shadow.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        JumpIntentHandler.jumpToFeatureIfNeeded(host, new Intent("jump_feature").putExtra("to_feature", "torch"));
        Intent next = Shadows.shadowOf(host).getNextStartedActivity();
        assertEquals(FlashlightActivity.class.getName(), next.getComponent().getClassName());

        ActivityController<FlashlightActivity> c = Robolectric.buildActivity(FlashlightActivity.class, next).setup();
        FlashlightActivity torch = c.get();
        // The back camera with a flash unit is used, and the torch comes on at once.
        assertEquals("2", torch.flashlightHelper.cameraId);
        // The shadow camera manager records the torch mode for each camera id.
        assertTrue(cameras.getTorchMode("2"));
        torch.findViewById(R.id.iv_flashlight).performClick();
        assertFalse(cameras.getTorchMode("2"));
        torch.findViewById(R.id.iv_flashlight).performClick();
        assertTrue(cameras.getTorchMode("2"));
        // Pausing, stopping and destroying the activity must switch the torch off.
        c.pause().stop().destroy();
        assertFalse(cameras.getTorchMode("2"));
    }
}
