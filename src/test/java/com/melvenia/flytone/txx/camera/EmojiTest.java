/*
 * Records an animated emoji. A preview frame with a face is fed to the camera, and the
 * face-detector and YUV shadows let the app track an emoji on it. Twenty draws of the TestView
 * record twenty frames, and finishing writes a GIF and a preview file. The test then reads the GIF
 * back, checks its frame count, size and beard colour, and finally lists, shares and deletes the
 * saved emoji. saved() lists files in ANI_EXPRESSION_DIR by name prefix, and its counts are what
 * every step checks.
 */
package com.melvenia.flytone.txx.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Camera;
import android.view.View;
import android.widget.ListView;

import com.melvenia.flytone.TestServer;
import com.melvenia.flytone.common.image2.AppFileUtil;
import com.melvenia.flytone.txx.R;
import com.melvenia.flytone.txx.activity.MainActivity;
import com.melvenia.flytone.txx.util.TestView;

import java.io.File;
import java.awt.image.BufferedImage;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {CameraWithPhoto.class, FaceDetectorShadow.class, YuvImageShadow.class})
public class EmojiTest {

    private static File[] saved(String prefix) {
        File[] files = new File(AppFileUtil.ANI_EXPRESSION_DIR).listFiles((dir, name) -> name.startsWith(prefix));
        // listFiles returns null when the directory is missing, and an empty array lets callers
        // loop over and count the result without a null check.
        return files == null ? new File[0] : files;
    }

    @Test
    public void recordsTwentyTrackedFramesIntoAGifThenSharesAndDeletesIt() throws Exception {
        // Emojis from earlier runs are removed, so the later counts of one and zero hold.
        for (File f : saved("emoji_")) {
            f.delete();
        }
        MainActivity main = AppHost.launch();
        main.mainMenuView.rootView.findViewById(R.id.bt_expression).performClick();
        EmojiMakerView maker = main.aniExpressionView;
        assertSame(maker, main.getCurrentView());
        AppHost.surfaceUp(main.cameraPreview);
        Camera camera = ReflectionHelpers.getField(main.cameraPreview, "camera");

        // The want button opens the emoji list, and the first cell picks the emoji to track.
        maker.rootView.findViewById(R.id.bt_track_want).performClick();
        ListView emojis = (ListView) maker.rootView.findViewById(R.id.emoji_list);
        emojis.getAdapter().getView(0, null, emojis).findViewById(R.id.emoji_res_1).performClick();
        // a preview frame with a face: the emoji is tracked on it
        Camera.Size size = camera.getParameters().getPreviewSize();
        byte[] frame = AppHost.nv21(AppHost.faceScene(size.width, size.height));
        TestView testView = (TestView) maker.rootView.findViewById(R.id.testview);
        shadowOf(camera).invokePreviewCallback(frame);
        // The preview callback's result is handled asynchronously, so the test waits until a frame
        // is set before starting the recording.
        assertTrue(TestServer.await(() -> maker.currentFrame != null));

        maker.rootView.findViewById(R.id.bt_track_start).performClick();
        // Each draw of the TestView records one frame, into a bitmap sized from its layout params.
        // After twenty draws the recording stops and a toast asks the user to finish or cancel.
        for (int i = 0; i < 20; i++) {
            testView.draw(new Canvas(Bitmap.createBitmap(testView.getLayoutParams().width, testView.getLayoutParams().height, Bitmap.Config.ARGB_8888)));
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
        }
        assertEquals("录制已完成，请选择完成或取消", ShadowToast.getTextOfLatestToast());
        assertEquals(20, maker.frames.size());

        maker.rootView.findViewById(R.id.bt_track_finish).performClick();
        // the saved emoji's preview shows through its border
        assertNotEquals(Color.WHITE, AppHost.seenAt(maker.rootView.findViewById(R.id.preview_border_layout)));
        // The prefix emoji_1 matches the one GIF, and emoji_prev_ matches its separate preview
        // file.
        File[] gifs = saved("emoji_1");
        assertEquals(1, gifs.length);
        assertEquals(1, saved("emoji_prev_").length);
        // The GIF is read with ImageIO. getNumImages(true) scans the whole file, so it counts
        // every recorded frame.
        ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
        reader.setInput(ImageIO.createImageInputStream(gifs[0]));
        assertEquals(20, reader.getNumImages(true));
        BufferedImage first = reader.read(0);
        assertEquals(120, first.getWidth());
        assertEquals(160, first.getHeight());
        // the beard was drawn over the face in the recorded frames
        boolean beard = false;
        // Every pixel of the 120 x 160 first frame is checked. Masking with 0xFFFFFF drops the
        // alpha, so only the exact RGB of the beard counts.
        for (int y = 0; y < 160; y++) {
            for (int x = 0; x < 120; x++) {
                beard |= (first.getRGB(x, y) & 0xFFFFFF) == 0x484800;
            }
        }
        assertTrue(beard);

        // browse: the saved one is listed and selected, shared, then deleted
        ListView works = (ListView) maker.rootView.findViewById(R.id.emoji_list);
        View row = works.getAdapter().getView(0, null, works);
        assertEquals("expression_1", AppHost.cellAt(row, 360).getTag());
        // A tap at x 120 lands in the row's left part and selects the saved emoji for the share
        // and delete buttons.
        AppHost.cellAt(row, 120).performClick();
        maker.rootView.findViewById(R.id.bt_share).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Deleting removes the GIF, and no emoji_ file is left, including the preview.
        maker.rootView.findViewById(R.id.bt_delete).performClick();
        assertEquals(0, saved("emoji_").length);
        assertFalse(gifs[0].exists());

        // From the emoji maker, one Back returns straight to the menu.
        main.onBackPressed();
        assertSame(main.mainMenuView, main.getCurrentView());
    }
}
