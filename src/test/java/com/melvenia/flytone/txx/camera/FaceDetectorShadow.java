/*
 * Replaces FaceDetector.findFaces under Robolectric. It samples the bitmap on a two-pixel grid and
 * takes the bounding box of every sampled pixel near FACE in colour. That box becomes at most one
 * face, so a test picture gets a face where it paints the face colour and none where it paints
 * none.
 */
package com.melvenia.flytone.txx.camera;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.FaceDetector;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The device's face detector, which finds nothing under Robolectric, stood in for: it reports the
 * face where the test's picture has it, the bounding box of the face colour.
 */
@Implements(FaceDetector.class)
public class FaceDetectorShadow {
    static final int FACE = Color.rgb(240, 190, 150);

    @RealObject
    private FaceDetector detector;

    @Implementation
    protected int findFaces(Bitmap bitmap, FaceDetector.Face[] faces) {
        // The bounds start inverted, so right stays -1 unless some sampled pixel matches.
        int left = Integer.MAX_VALUE, top = Integer.MAX_VALUE, right = -1, bottom = -1;
        for (int y = 0; y < bitmap.getHeight(); y += 2) {
            for (int x = 0; x < bitmap.getWidth(); x += 2) {
                int c = bitmap.getPixel(x, y);
                // A pixel matches only when each channel differs from FACE's by at most 23.
                if (Math.abs(Color.red(c) - Color.red(FACE)) < 24 && Math.abs(Color.green(c) - Color.green(FACE)) < 24
                        && Math.abs(Color.blue(c) - Color.blue(FACE)) < 24) {
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        if (right < 0) {
            return 0;
        }
        // Face is an inner class, so its constructor takes the owning detector.
        FaceDetector.Face face = ReflectionHelpers.callConstructor(FaceDetector.Face.class,
                ClassParameter.from(FaceDetector.class, detector));
        ReflectionHelpers.setField(face, "mConfidence", 0.6f);
        ReflectionHelpers.setField(face, "mMidPointX", (left + right) / 2f);
        // Eyes sit 40 % down the box: top 200 and bottom 520 give 328. Eye distance is box width
        // over 2.5, so 320 wide gives 128.
        ReflectionHelpers.setField(face, "mMidPointY", top + (bottom - top) * 0.4f);
        ReflectionHelpers.setField(face, "mEyesDist", (right - left) / 2.5f);
        // Only the first slot is written, so the caller's array needs at least one entry.
        faces[0] = face;
        return 1;
    }
}
