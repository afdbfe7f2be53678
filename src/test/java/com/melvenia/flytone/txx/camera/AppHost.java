package com.melvenia.flytone.txx.camera;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.melvenia.flytone.TestServer;
import com.melvenia.flytone.common.db.OpusStrategy;
import com.melvenia.flytone.common.db.PkgEntity;
import com.melvenia.flytone.common.db.PkgStrategy;
import com.melvenia.flytone.txx.R;
import com.melvenia.flytone.txx.activity.InitActivity;
import com.melvenia.flytone.txx.activity.MainActivity;

import java.io.ByteArrayOutputStream;
import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

/** The app as a user starts it, and the camera and photos its screens get. */
public final class AppHost {

    /** A fresh install: launcher, splash for 2 s, then MainActivity with the main menu. */
    public static MainActivity launch() throws InterruptedException {
        TestServer.ensureStarted();
        // the app's database outlives a test here; a fresh install has no packs
        PkgStrategy packs = new PkgStrategy();
        for (PkgEntity pkg : packs.getPkgList()) {
            packs.delete(pkg.getId());
            new OpusStrategy().delete(pkg.getId());
        }
        InitActivity init = Robolectric.buildActivity(InitActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(init).getNextStartedActivity();
        assertTrue(init.isFinishing());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertTrue(TestServer.await(() -> main.mainMenuView != null && main.getCurrentView() == main.mainMenuView));
        return main;
    }

    /** The preview's surface comes up, which opens the camera. */
    public static void surfaceUp(CameraPreview preview) {
        SurfaceView surface = (SurfaceView) preview.rootView.findViewById(R.id.cameraSurface);
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) org.robolectric.shadow.api.Shadow.extract(surface)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
            callback.surfaceChanged(holder, 0, 720, 960);
        }
    }

    /** The autofocus the capture asked for completes, and the camera takes the given photo. */
    public static void focusAndShoot(CameraPreview preview, byte[] jpeg) {
        CameraWithPhoto.jpeg = jpeg;
        Camera camera = ReflectionHelpers.getField(preview, "camera");
        assertTrue(shadowOf(camera).hasRequestedAutoFocus());
        shadowOf(camera).invokeAutoFocusCallback(true, camera);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The bitmap as a camera preview frame (NV21), for Robolectric's camera to hand on. */
    public static byte[] nv21(Bitmap bitmap) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        byte[] out = new byte[w * h * 3 / 2];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int c = bitmap.getPixel(x, y);
                int r = Color.red(c), g = Color.green(c), b = Color.blue(c);
                out[y * w + x] = (byte) Math.max(0, Math.min(255, (66 * r + 129 * g + 25 * b + 128 >> 8) + 16));
                if (y % 2 == 0 && x % 2 == 0) {
                    int i = w * h + (y / 2) * w + x;
                    out[i] = (byte) Math.max(0, Math.min(255, (112 * r - 94 * g - 18 * b + 128 >> 8) + 128));
                    out[i + 1] = (byte) Math.max(0, Math.min(255, (-38 * r - 74 * g + 112 * b + 128 >> 8) + 128));
                }
            }
        }
        return out;
    }

    /** The row laid out at the screen's width, and the cell a finger at x lands on: the top-most there. */
    public static View cellAt(View row, int x) {
        row.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(row.getLayoutParams().height, View.MeasureSpec.EXACTLY));
        row.layout(0, 0, 720, row.getLayoutParams().height);
        ViewGroup cells = (ViewGroup) row;
        for (int i = cells.getChildCount() - 1; i >= 0; i--) {
            View cell = cells.getChildAt(i);
            if (cell.getVisibility() == View.VISIBLE && cell.getLeft() <= x && x < cell.getRight()) {
                return cell;
            }
        }
        return null;
    }

    /** The colour the screen shows at the middle of the view. */
    public static int seenAt(View view) {
        ShadowLooper.idleMainLooper();
        View screen = view.getRootView();
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return picture.getPixel(at[0] + view.getWidth() / 2, at[1] + view.getHeight() / 2);
    }

    /** A scene with a face: a face-coloured oval in the middle. */
    public static Bitmap faceScene(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(70, 110, 160));
        Paint paint = new Paint();
        paint.setColor(FaceDetectorShadow.FACE);
        new Canvas(bitmap).drawOval(width * 0.34f, height * 0.28f, width * 0.66f, height * 0.72f, paint);
        return bitmap;
    }

    /** A 960 x 720 camera JPEG; with a face, a face-coloured oval in the middle. */
    public static byte[] photo(boolean face) {
        Bitmap bitmap = faceScene(960, 720);
        if (!face) {
            bitmap.eraseColor(Color.rgb(70, 110, 160));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        return out.toByteArray();
    }
}
