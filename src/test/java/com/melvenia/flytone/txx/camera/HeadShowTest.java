/*
 * Drives the head-show flow end to end under Robolectric: MainActivity is launched and the capture
 * view opened, then a photo arrives through the camera or an album pick. With FaceDetectorShadow
 * in place, whether a face is found depends only on the photo's colours. The tests then follow the
 * result view through frames listed per pack, tapping, saving and sharing, pack deletion seen on
 * resume, a contrast setting change, and the no-face toast. The helpers build on each other in
 * order: openHeadShow, then shoot, then resultFace.
 */
package com.melvenia.flytone.txx.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.melvenia.flytone.TestServer;
import com.melvenia.flytone.common.db.OpusStrategy;
import com.melvenia.flytone.common.db.PkgStrategy;
import com.melvenia.flytone.common.download.DownloadCallback;
import com.melvenia.flytone.common.download.PackDownload;
import com.melvenia.flytone.common.image2.AppFileUtil;
import com.melvenia.flytone.common.view.HorizontalListView;
import com.melvenia.flytone.txx.R;
import com.melvenia.flytone.txx.activity.MainActivity;
import com.melvenia.flytone.txx.activity.SucaiLibsActivity;
import com.melvenia.flytone.txx.util.DragonConfig;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Native graphics mode lets bitmaps be drawn, compressed to JPEG and read back pixel by pixel. The
 * three classes in the config replace their platform classes for every test in this class.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {CameraWithPhoto.class, FaceDetectorShadow.class, GalleryShadow.class})
public class HeadShowTest {

    // Waits for pack 1 to exist, opens the head show from the main menu and checks that it became
    // current. It returns the view with its preview surface up, ready for a capture or an album
    // pick.
    private static FaceCaptureView openHeadShow(MainActivity main) throws InterruptedException {
        // the first run's default pack is in by now
        assertTrue(TestServer.await(() -> new PkgStrategy().getEntityById(1) != null));
        main.mainMenuView.rootView.findViewById(R.id.bt_head_show).performClick();
        assertSame(main.headshowView, main.getCurrentView());
        AppHost.surfaceUp(main.cameraPreview);
        return main.headshowView;
    }

    /** The head-show camera takes this photo. */
    private static FaceCaptureView shoot(MainActivity main, byte[] photo) throws InterruptedException {
        FaceCaptureView camera = openHeadShow(main);
        camera.rootView.findViewById(R.id.bt_capture).performClick();
        AppHost.focusAndShoot(main.cameraPreview, photo);
        return camera;
    }

    @Test
    public void captureFindsTheFaceAndTheResultShowsThePacksFrames() throws Exception {
        MainActivity main = AppHost.launch();
        FaceCaptureView camera = shoot(main, AppHost.photo(true));
        // The sex choice is shown once the shot has been taken. Picking a sex starts the work
        // whose end shows the finish button.
        assertEquals(View.VISIBLE, camera.rootView.findViewById(R.id.sex_dialog_layout).getVisibility());

        camera.rootView.findViewById(R.id.bt_boy).performClick();
        TestServer.await(() -> camera.rootView.findViewById(R.id.bt_finish).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, camera.rootView.findViewById(R.id.left_eye_img).getVisibility());
        assertEquals(View.VISIBLE, camera.rootView.findViewById(R.id.capture_preview_layout).getVisibility());

        camera.rootView.findViewById(R.id.bt_finish).performClick();
        HeadshowResultView result = main.headshowResultView;
        assertSame(result, main.getCurrentView());
        // Finishing drops the capture view; going back from the result makes a head-show view
        // current again.
        assertNull(main.headshowView);
        HorizontalListView frames = (HorizontalListView) result.rootView.findViewById(R.id.bg_list);
        // The frame strip fills asynchronously, so the adapter is awaited before it is counted.
        assertTrue(TestServer.await(() -> frames.getAdapter() != null));
        // the default pack's two boy frames, each entry with its own
        assertEquals(2, frames.getAdapter().getCount());
        assertNotEquals(((Map<?, ?>) frames.getAdapter().getItem(0)).get("bg_img"),
                ((Map<?, ?>) frames.getAdapter().getItem(1)).get("bg_img"));
        // The first pack button starts checked. The shown frame is told apart by one pixel: the
        // first boy frame gives rgb(52, 120, 200) and the second gives rgb(40, 160, 90).
        assertTrue(((RadioButton) result.rootView.findViewById(R.id.btn_1)).isChecked());
        assertEquals(Color.rgb(52, 120, 200), frameColour(result));

        tapFrame(frames, 1);
        assertEquals(Color.rgb(40, 160, 90), frameColour(result));

        // Listing the folder before and after the save shows that exactly one file is added. A
        // missing folder counts as zero files.
        File[] before = new File(AppFileUtil.HEADSHOW_DIR).listFiles();
        result.rootView.findViewById(R.id.bt_save).performClick();
        assertEquals("文件已保存", ShadowToast.getTextOfLatestToast());
        File[] after = new File(AppFileUtil.HEADSHOW_DIR).listFiles();
        assertEquals((before == null ? 0 : before.length) + 1, after.length);
        Bitmap saved = BitmapFactory.decodeFile(after[0].getPath());
        assertEquals(480, saved.getWidth());

        result.rootView.findViewById(R.id.bt_share).performClick();
        // Share goes through a chooser and add opens SucaiLibsActivity. Each is read in order from
        // Robolectric's queue of started activities.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(main).getNextStartedActivity().getAction());
        result.rootView.findViewById(R.id.add).performClick();
        assertEquals(SucaiLibsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Back steps one view at a time: from the result to the capture view, then from there to
        // the main menu.
        main.onBackPressed();
        assertSame(main.headshowView, main.getCurrentView());
        main.onBackPressed();
        assertSame(main.mainMenuView, main.getCurrentView());
    }

    /** A finger taps the strip's frame at this position. */
    private static void tapFrame(HorizontalListView frames, int position) {
        // The strip creates its children only after a measure and layout pass, so it is laid out
        // at 720 x 180 before getChildAt. The child index equals the position because the strip
        // starts unscrolled.
        frames.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(180, View.MeasureSpec.EXACTLY));
        frames.layout(0, 0, 720, 180);
        View frame = frames.getChildAt(position);
        float x = frame.getLeft() + frame.getWidth() / 2f;
        long t = SystemClock.uptimeMillis();
        // A down and an up 10 ms apart at the child's horizontal centre, y 50, make a tap rather
        // than a scroll.
        frames.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 50, 0));
        frames.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, 50, 0));
    }

    private static int frameColour(HeadshowResultView result) {
        ImageView frame = (ImageView) result.rootView.findViewById(R.id.headshow_frame_img);
        // Pixel (5, 5) lies inside every frame bitmap used here and differs between them.
        return ((BitmapDrawable) frame.getDrawable()).getBitmap().getPixel(5, 5);
    }

    @Test
    public void aDownloadedPackChosenInMyPacksShowsOnTheResult() throws Exception {
        MainActivity main = AppHost.launch();
        // The observer ignores status; the download of pack 101 is walked to success by hand
        // through enqueue, arrive and finish before the pack list is updated.
        DownloadCallback observer = new DownloadCallback((pkgId, status) -> { });
        long id = PackDownload.enqueue(observer, 101, "pack_101.zip");
        PackDownload.arrive(id, "pack_101.zip");
        PackDownload.finish(observer, id, DownloadManager.STATUS_SUCCESSFUL);
        new PkgStrategy().updatePkgList(101, true);

        resultFace(main, AppHost.photo(true));

        HeadshowResultView result = main.headshowResultView;
        RadioButton second = (RadioButton) result.rootView.findViewById(R.id.btn_2);
        assertTrue(TestServer.await(() -> second.getVisibility() == View.VISIBLE));
        assertEquals("pack 101", ((TextView) result.rootView.findViewById(R.id.name_1)).getText().toString());
        // the newest pack comes first: pack 101's one boy frame, then the default pack's two
        HorizontalListView frames = (HorizontalListView) result.rootView.findViewById(R.id.bg_list);
        // With pack 101 listed the strip shows its single frame; btn_2 then switches it to the
        // default pack's two.
        assertEquals(1, frames.getAdapter().getCount());
        second.performClick();
        assertEquals(2, frames.getAdapter().getCount());

        // a default frame shown, pack 101 listed, then pack 101 deleted in my packs
        tapFrame(frames, 1);
        // Going back to btn_1 lists pack 101 again while a default frame stays the one displayed.
        result.rootView.findViewById(R.id.btn_1).performClick();
        assertEquals(1, frames.getAdapter().getCount());
        new PkgStrategy().delete(101);
        new OpusStrategy().delete(101);
        // The activity's own Instrumentation runs onPause and onResume through the normal
        // lifecycle path, as on a return from the pack screen. The resume makes the result reread
        // the packs.
        Instrumentation host = ReflectionHelpers.getField(main, "mInstrumentation");
        host.callActivityOnPause(main);
        host.callActivityOnResume(main);
        // back on the result, the shown frame's pack is listed again
        assertTrue(TestServer.await(() -> second.getVisibility() == View.INVISIBLE));
        // With pack 101 gone, btn_2 hides and the strip falls back to the displayed frame's pack,
        // the default with two frames.
        assertEquals(2, frames.getAdapter().getCount());
    }

    @Test
    public void theFirstContrastStepShapesTheFace() throws Exception {
        MainActivity main = AppHost.launch();
        // a face with eyes
        Bitmap face = AppHost.faceScene(960, 720);
        Paint eyes = new Paint();
        eyes.setColor(Color.rgb(120, 80, 60));
        new Canvas(face).drawCircle(420, 300, 24, eyes);
        new Canvas(face).drawCircle(540, 300, 24, eyes);
        ByteArrayOutputStream photo = new ByteArrayOutputStream();
        face.compress(Bitmap.CompressFormat.JPEG, 95, photo);
        Bitmap given = resultFace(main, photo.toByteArray());
        // Two backs return to the main menu so that resultFace can open the head show afresh.
        main.onBackPressed();
        main.onBackPressed();
        File config = new File("/sdcard/dragon_config.json");
        byte[] shipped = Files.readAllBytes(config.toPath());
        // The shipped config is read first and written back in finally, then reloaded, so later
        // tests see the shipped contrast values even if the assertion fails.
        try {
            Files.write(config.toPath(), "{\"contrast_step_1\": 1.0, \"contrast_step_2\": 1.1}".getBytes("UTF-8"));
            DragonConfig.getInstance(main).loadConfig();
            // sameAs compares size and every pixel, so any change the new contrast_step_1 makes to
            // the face fails the equality.
            assertFalse(given.sameAs(resultFace(main, photo.toByteArray())));
        } finally {
            Files.write(config.toPath(), shipped);
            DragonConfig.getInstance(main).loadConfig();
        }
    }

    /** The head show takes the photo of a boy and finishes; the face that its result gets. */
    private static Bitmap resultFace(MainActivity main, byte[] photo) throws Exception {
        // Unlike the first test, this helper asserts on the finish button's wait, so a face is
        // surely there when finish is clicked. The face is read from the result view's private
        // faceBitmap.
        FaceCaptureView camera = shoot(main, photo);
        camera.rootView.findViewById(R.id.bt_boy).performClick();
        assertTrue(TestServer.await(() -> camera.rootView.findViewById(R.id.bt_finish).getVisibility() == View.VISIBLE));
        camera.rootView.findViewById(R.id.bt_finish).performClick();
        return ReflectionHelpers.getField(main.headshowResultView, "faceBitmap");
    }

    @Test
    public void noFaceIsRefusedWithItsMessage() throws Exception {
        MainActivity main = AppHost.launch();
        FaceCaptureView camera = shoot(main, AppHost.photo(false));
        camera.rootView.findViewById(R.id.bt_girl).performClick();
        // Idling the main looper runs the posted detection result, so the toast exists before it
        // is read.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();

        assertEquals("没检测到人脸，请调整位置后重新尝试", ShadowToast.getTextOfLatestToast());
        // Without a face, the flow stays on the capture view with finish hidden.
        assertEquals(View.GONE, camera.rootView.findViewById(R.id.bt_finish).getVisibility());
        assertSame(camera, main.getCurrentView());
    }

    @Test
    public void aPictureFromTheAlbumTakesTheSamePath() throws Exception {
        MainActivity main = AppHost.launch();
        FaceCaptureView camera = openHeadShow(main);
        camera.rootView.findViewById(R.id.bt_album).performClick();
        Intent pick = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());

        File picture = File.createTempFile("album", ".jpg");
        Files.write(picture.toPath(), AppHost.photo(true));
        // The pick is answered as a file Uri, which GalleryShadow decodes through the content
        // resolver.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        org.robolectric.shadows.ShadowLooper.idleMainLooper();

        // The same capture view stays current; no new one is made for the album picture.
        assertSame(camera, main.headshowView);
        assertEquals(View.VISIBLE, camera.rootView.findViewById(R.id.sex_dialog_layout).getVisibility());
        camera.rootView.findViewById(R.id.bt_boy).performClick();
        assertTrue(TestServer.await(() -> camera.rootView.findViewById(R.id.bt_finish).getVisibility() == View.VISIBLE));
        // the eyes of the picture's face, which spans 34-66 % of its width and 28-72 % of its height
        Bitmap picked = camera.getBitmap();
        PointF left = camera.faceTracker.getLeftEye(), right = camera.faceTracker.getRightEye();
        // These follow from FaceDetectorShadow's box. The midpoint is at 50 % and the eye distance
        // is 32 % / 2.5 = 12.8 %, so the eyes sit at 50 ∓ 6.4 = 43.6 % and 56.4 %. The y value is
        // 28 + 44 × 0.4 = 45.6 %. The 2 % tolerance covers the two-pixel sampling grid and JPEG
        // edges.
        assertEquals(0.436f, left.x / picked.getWidth(), 0.02f);
        assertEquals(0.564f, right.x / picked.getWidth(), 0.02f);
        assertEquals(0.456f, left.y / picked.getHeight(), 0.02f);
    }
}
