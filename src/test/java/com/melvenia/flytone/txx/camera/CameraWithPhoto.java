package com.melvenia.flytone.txx.camera;

import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

/** Robolectric's camera, whose pictures are the JPEG a test puts in front of it. */
@Implements(Camera.class)
public class CameraWithPhoto extends ShadowCamera {
    public static byte[] jpeg;

    @RealObject
    private Camera camera;

    @Implementation
    @Override
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback picture) {
        picture.onPictureTaken(jpeg, camera);
    }
}
