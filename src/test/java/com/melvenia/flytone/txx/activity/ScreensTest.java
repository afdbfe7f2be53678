/*
 * Drives MainActivity, as started by AppHost.launch, across its screens and checks which view
 * getCurrentView returns after each click, onViewState call and Back. The CameraWithPhoto shadow
 * makes a capture hand the app the JPEG that AppHost.focusAndShoot supplies, and native graphics
 * mode lets the test read real pixels. A screen's field on MainActivity is expected to be null
 * once that screen is left, which is how the tests tell an open screen from a released one.
 * shootScene is the shared path from the scene list to a taken photo, and both scene tests
 * continue from the edit screen it leaves showing.
 */
package com.melvenia.flytone.txx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.ListView;
import android.widget.TextView;

import com.melvenia.flytone.txx.R;
import com.melvenia.flytone.txx.camera.AppHost;
import com.melvenia.flytone.txx.camera.CameraWithPhoto;
import com.melvenia.flytone.txx.camera.SceneCaptureView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** The main menu, the screens onViewState opens, and Back across them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = CameraWithPhoto.class)
public class ScreensTest {

    @Test
    public void mainMenuButtonsOpenTheirScreensAndBackReturns() throws Exception {
        MainActivity main = AppHost.launch();
        // These four menu buttons each open a screen inside MainActivity, so Back must bring the
        // menu back without finishing the activity.
        int[] buttons = {R.id.bt_head_show, R.id.bt_expression, R.id.bt_big_head, R.id.bt_works};
        for (int button : buttons) {
            main.mainMenuView.rootView.findViewById(button).performClick();
            // Opening any of these screens releases the menu view, and the next assert checks that
            // Back rebuilds it and makes it current.
            assertNull(main.mainMenuView);
            main.onBackPressed();
            assertSame(main.mainMenuView, main.getCurrentView());
        }
        // After the last loop pass, Back from the head-show screen has also released that screen.
        assertSame(main.headshowView, null);
        // Unlike the other buttons, the about button leaves MainActivity and starts
        // SettingActivity.
        main.mainMenuView.rootView.findViewById(R.id.bt_about).performClick();
        assertEquals(SettingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // With the menu showing, Back finishes the activity instead of switching views.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    /** The scene flow opened from the menu: a scene chosen, and its camera takes a photo. */
    private static void shootScene(MainActivity main, int sceneCell) {
        // onViewState(1, 4) is expected to show the scene selection list, and the next line checks
        // exactly that.
        main.onViewState(1, 4);
        assertSame(main.sceneSelectView, main.getCurrentView());
        ListView scenes = (ListView) main.sceneSelectView.rootView.findViewById(R.id.scene_list);
        // The first row is built straight from the adapter and is not attached to the list, so the
        // click reaches the cell's own listener. sceneCell picks which scene in that row opens.
        scenes.getAdapter().getView(0, null, scenes).findViewById(sceneCell).performClick();
        assertSame(main.sceneView, main.getCurrentView());
        // The surface has to come up first, since that is what opens the camera that focusAndShoot
        // later reads by reflection.
        AppHost.surfaceUp(main.cameraPreview);
        main.sceneView.rootView.findViewById(R.id.bt_capture).performClick();
        // photo(true) is a 960 x 720 JPEG with a face-coloured oval in the middle.
        AppHost.focusAndShoot(main.cameraPreview, AppHost.photo(true));
    }

    @Test
    public void sceneFlowFromSelectThroughCaptureEditPreviewAndStickers() throws Exception {
        MainActivity main = AppHost.launch();
        shootScene(main, R.id.scene_2);
        assertSame(main.sceneEditView, main.getCurrentView());
        // Once the edit screen opens, the capture screen is released.
        assertNull(main.sceneView);
        main.sceneEditView.rootView.findViewById(R.id.bt_finish).performClick();

        // onViewState(6, 8) is expected to open the scene preview, where stickers are added and
        // the picture is saved.
        main.onViewState(6, 8);
        assertSame(main.scenePreviewView, main.getCurrentView());
        main.scenePreviewView.rootView.findViewById(R.id.bt_avata).performClick();
        assertSame(main.avatarPanel, main.getCurrentView());
        // back from the avatar panel adds no sticker, and saving still works
        main.avatarPanel.rootView.findViewById(R.id.bt_back).performClick();
        assertSame(main.scenePreviewView, main.getCurrentView());
        main.scenePreviewView.rootView.findViewById(R.id.bt_save).performClick();
        // The save dialog is kept and its positive button is only clicked later, after a sticker
        // is added, so the test also checks that the dialog still leads back to scene selection.
        AlertDialog saved = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("已保存至相册！", shadowOf(saved).getMessage().toString());

        main.scenePreviewView.rootView.findViewById(R.id.bt_avata).performClick();
        ListView avatars = (ListView) main.avatarPanel.rootView.findViewById(R.id.avata_list);
        avatars.getAdapter().getView(0, null, avatars).findViewById(R.id.avata_1).performClick();
        assertSame(main.scenePreviewView, main.getCurrentView());
        // The sticker list is read by reflection. Picking the first avatar adds exactly one
        // sticker and returns to the preview.
        assertEquals(1, ((java.util.List<?>) ReflectionHelpers.getField(main.scenePreviewView, "stickers")).size());

        saved.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The switch to the select screen is posted to the main looper, so it only runs once the
        // looper idles.
        ShadowLooper.idleMainLooper();
        assertSame(main.sceneSelectView, main.getCurrentView());
        // the select screen ignores Back; its own back button returns to the menu
        main.onBackPressed();
        assertSame(main.sceneSelectView, main.getCurrentView());
        main.sceneSelectView.rootView.findViewById(R.id.bt_back).performClick();
        assertSame(main.mainMenuView, main.getCurrentView());
    }

    @Test
    @Config(qualifiers = "w360dp-h500dp-xhdpi") // a screen too short for the scene to fill its width
    public void albumCropAndInActivityAboutOpenFromOnViewState() throws Exception {
        MainActivity main = AppHost.launch();
        shootScene(main, R.id.scene_1);

        // pickedBitmap is set directly to a 600 x 800 all-red bitmap, so any red pixel found later
        // can only come from it.
        main.pickedBitmap = Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888);
        main.pickedBitmap.eraseColor(Color.RED);
        // onViewState(6, 7) opens the album edit screen for pickedBitmap. Finishing it releases
        // that screen and returns to the scene edit screen.
        main.onViewState(6, 7);
        assertSame(main.sceneAlbumEditView, main.getCurrentView());
        main.sceneAlbumEditView.rootView.findViewById(R.id.bt_finish).performClick();
        assertNull(main.sceneAlbumEditView);
        assertSame(main.sceneEditView, main.getCurrentView());
        // the album photo lies over the capture
        assertEquals(Color.RED, AppHost.seenAt(main.sceneEditView.rootView.findViewById(R.id.scene_album_img)));
        // finished, the photo lies in the middle of the picture as it does in the scene
        SceneCaptureView edit = main.sceneEditView;
        edit.rootView.findViewById(R.id.bt_finish).performClick();
        Bitmap picture = edit.getResultBitmap();
        // The scan walks the middle row inward from both edges to the first red pixel. For
        // example, in a 720-wide picture with red from x 100 to 619, left is 100 and the right
        // margin is 720 - 1 - 619 = 100.
        int y = picture.getHeight() / 2, left = 0, right = picture.getWidth() - 1;
        while (picture.getPixel(left, y) != Color.RED) {
            left++;
        }
        while (picture.getPixel(right, y) != Color.RED) {
            right--;
        }
        // Equal margins, within 2 pixels for scaling round-off, mean the photo is centred
        // horizontally.
        assertEquals(left, picture.getWidth() - 1 - right, 2);
        // The back buttons walk from the edit screen to the capture screen, then to selection,
        // then to the menu.
        main.sceneEditView.rootView.findViewById(R.id.bt_back).performClick();
        assertSame(main.sceneView, main.getCurrentView());
        main.sceneView.rootView.findViewById(R.id.bt_back).performClick();
        assertSame(main.sceneSelectView, main.getCurrentView());
        main.sceneSelectView.rootView.findViewById(R.id.bt_back).performClick();

        // onViewState(1, 15) shows the about screen inside MainActivity, and Back returns it to
        // the menu. The menu's about button, by contrast, starts SettingActivity.
        main.onViewState(1, 15);
        assertSame(main.aboutView, main.getCurrentView());
        assertEquals("Android版 V1.0.2", ((TextView) main.aboutView.rootView.findViewById(R.id.text_version)).getText().toString());
        main.onBackPressed();
        assertSame(main.mainMenuView, main.getCurrentView());
    }
}
