/*
 * Takes a photo from the big-head button and checks the resulting ExpressionDialog: the size and
 * transparent corner of its source bitmap, saving seven stickers, and sharing one sticker through
 * a chooser. Back then returns first to the capture view and then to the menu. The camera setup
 * follows the same AppHost steps as the scene tests.
 */
package com.melvenia.flytone.txx.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.melvenia.flytone.common.image2.AppFileUtil;
import com.melvenia.flytone.txx.R;
import com.melvenia.flytone.txx.activity.MainActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = CameraWithPhoto.class)
public class BigHeadTest {

    @Test
    public void captureGivesSevenStickersThatSaveAndShare() throws Exception {
        MainActivity main = AppHost.launch();
        main.mainMenuView.rootView.findViewById(R.id.bt_big_head).performClick();
        ExpressionCaptureView camera = main.expressionView;
        assertSame(camera, main.getCurrentView());
        AppHost.surfaceUp(main.cameraPreview);

        camera.rootView.findViewById(R.id.bt_capture).performClick();
        AppHost.focusAndShoot(main.cameraPreview, AppHost.photo(true));

        ExpressionDialog result = main.expressionDialog;
        assertSame(result, main.getCurrentView());
        // The 960 x 720 photo ends up as a 427 x 547 source. Shifting the corner pixel right by 24
        // bits leaves its alpha, and 0 means the corner is fully transparent.
        assertEquals(427, result.sourceBitmap.getWidth());
        assertEquals(547, result.sourceBitmap.getHeight());
        assertEquals(0, result.sourceBitmap.getPixel(5, 5) >>> 24);

        // The sticker directory can already hold files from earlier runs, so only the difference
        // is counted. listFiles returns null when the directory does not exist yet.
        File[] before = new File(AppFileUtil.EXPRESSION_DIR).listFiles();
        result.rootView.findViewById(R.id.bt_save_all).performClick();
        assertEquals(7, new File(AppFileUtil.EXPRESSION_DIR).listFiles().length - (before == null ? 0 : before.length));

        ListView list = (ListView) result.rootView.findViewById(R.id.result_list);
        // a tap in the middle of the first row shares its second sticker
        View second = AppHost.cellAt(list.getAdapter().getView(0, null, list), 360);
        // cellAt lays the row out 720 px wide, so x 360 is its middle, and that cell's tag
        // identifies the sticker.
        assertEquals("expression_1", second.getTag());
        second.performClick();
        // Sharing starts a chooser whose wrapped intent is an ACTION_SEND.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        // Back from the result returns to the capture view, and a second Back returns to the menu.
        main.onBackPressed();
        assertSame(main.expressionView, main.getCurrentView());
        main.onBackPressed();
        assertSame(main.mainMenuView, main.getCurrentView());
    }
}
