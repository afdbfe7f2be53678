/*
 * Encodes three solid 120x160 frames, red, green and blue, each with one white pixel at (5,7),
 * into an in-memory GIF. It reads them back with the JDK's ImageIO GIF reader. The checks cover
 * frame count, size, the fill at the centre (60,80) and the white pixel, so both the palette and
 * pixel placement must survive encoding.
 */
package com.melvenia.flytone.common.image;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GifEncoderTest {

    @Test
    public void framesReadBackWithTheirSizeCountAndColours() throws Exception {
        // Order matters: frame i is later compared against colours[i].
        int[] colours = {Color.RED, Color.GREEN, Color.BLUE};
        ArrayList<Bitmap> frames = new ArrayList<Bitmap>();
        for (int colour : colours) {
            Bitmap frame = Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888);
            frame.eraseColor(colour);
            frame.setPixel(5, 7, Color.WHITE);
            frames.add(frame);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        GifEncoder.encode(out, frames);

        ImageInputStream in = ImageIO.createImageInputStream(new ByteArrayInputStream(out.toByteArray()));
        ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
        reader.setInput(in);
        // Passing true makes the reader scan the whole stream to count frames instead of possibly
        // returning -1.
        assertEquals(3, reader.getNumImages(true));
        for (int i = 0; i < 3; i++) {
            BufferedImage image = reader.read(i);
            assertEquals(120, image.getWidth());
            assertEquals(160, image.getHeight());
            // Masking with 0xFFFFFF drops the alpha byte, so only RGB is compared; for red,
            // 0xFFFF0000 becomes 0xFF0000 on both sides.
            assertEquals(colours[i] & 0xFFFFFF, image.getRGB(60, 80) & 0xFFFFFF);
            assertEquals(0xFFFFFF, image.getRGB(5, 7) & 0xFFFFFF);
        }
    }
}
