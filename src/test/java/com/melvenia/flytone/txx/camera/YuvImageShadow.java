/*
 * Replaces YuvImage.compressToJpeg under Robolectric. Each NV21 pixel is converted to RGB with
 * video-range luma (offset 16) and chroma centred on 128. The whole frame is then compressed to
 * JPEG at the given quality.
 */
package com.melvenia.flytone.txx.camera;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.YuvImage;

import java.io.OutputStream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * The device's NV21-to-JPEG encoder, which Robolectric lacks (compressToJpeg gives false), stood
 * in for: the frame is converted to RGB and written as a JPEG.
 */
@Implements(YuvImage.class)
public class YuvImageShadow {
    @RealObject
    private YuvImage image;

    @Implementation
    protected boolean compressToJpeg(Rect rectangle, int quality, OutputStream stream) {
        int w = image.getWidth(), h = image.getHeight();
        byte[] data = image.getYuvData();
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int luma = (data[y * w + x] & 0xFF) - 16;
                // NV21 stores w × h luma bytes, then interleaved V,U pairs, one pair per 2 x 2
                // block. For w 8, h 4, x 5, y 3 this gives i = 32 + 1 × 8 + 4 = 44.
                int i = w * h + (y / 2) * w + (x & ~1);
                int v = (data[i] & 0xFF) - 128;
                int u = (data[i + 1] & 0xFF) - 128;
                pixels[y * w + x] = Color.rgb(clamp(1.164f * luma + 1.596f * v), clamp(1.164f * luma - 0.813f * v - 0.391f * u),
                        clamp(1.164f * luma + 2.018f * u));
            }
        }
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, quality, stream);
    }

    /**
     * Rounds the value, then limits it to 0..255.
     */
    private static int clamp(float value) {
        return Math.max(0, Math.min(255, Math.round(value)));
    }
}
