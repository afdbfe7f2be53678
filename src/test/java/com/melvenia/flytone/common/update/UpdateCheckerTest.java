/*
 * Exercises the manual update check behind the upgrade button in SettingActivity, against
 * version.json in the local server's data folder. serverHas rewrites that record with a chosen
 * version and update type before a check. restoreRecord writes the original bytes back after every
 * test, so no test sees another's record. The tests cover the toast for version 1.0.2, the
 * dialog's negative button and cancelability for update types 1 and 2, and the download path. That
 * path ends with the process killed, the apk written to /sdcard/temp and an ACTION_VIEW install
 * intent.
 */
package com.melvenia.flytone.common.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Process;

import com.melvenia.flytone.TestServer;
import com.melvenia.flytone.txx.R;
import com.melvenia.flytone.txx.activity.SettingActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/** The manual update check from Settings against the server's version record. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UpdateCheckerTest {
    /**
     * Original version.json bytes, read once before any test and written back after each one.
     */
    private static byte[] record;

    @BeforeClass
    public static void server() throws Exception {
        TestServer.ensureStarted();
        record = Files.readAllBytes(versionFile().toPath());
    }

    private static File versionFile() {
        return new File(TestServer.data(), "version.json");
    }

    @After
    public void restoreRecord() throws Exception {
        Files.write(versionFile().toPath(), record);
    }

    private static void serverHas(String version, int updateType) throws Exception {
        // Only version and update_type vary; the other fields, including the apk name
        // dragoncamera.apk that the download test expects, stay fixed.
        Files.write(versionFile().toPath(), ("{\"version\":\"" + version + "\",\"update_type\":" + updateType
                + ",\"apk\":\"dragoncamera.apk\",\"version_upgrade\":\"已是最新版本\",\"upd_des\":\"<p>新版</p>\"}").getBytes("UTF-8"));
    }

    private static Activity checkFromSettings() {
        // setup runs the activity through create, start and resume, so its views exist before the
        // click.
        Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.upgrade).performClick();
        return settings;
    }

    private static AlertDialog awaitUpdateDialog() throws InterruptedException {
        // The dialog counts as ready only when it is showing and its positive button already
        // carries the download label, which tells it apart from any dialog shown earlier.
        assertTrue(TestServer.await(() -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            return d != null && d.isShowing() && d.getButton(DialogInterface.BUTTON_POSITIVE) != null
                    && "下载".equals(d.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        }));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void noUpdateGivesTheToast() throws Exception {
        // With 1.0.2 on the server the check must end in the toast rather than a dialog.
        serverHas("1.0.2", 1);
        checkFromSettings();
        assertTrue(TestServer.await(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void dialogButtonsFollowTheUpdateType() throws Exception {
        serverHas("1.0.3", 1);
        checkFromSettings();
        assertEquals("以后再说", awaitUpdateDialog().getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());

        // A second check in the same test; awaitUpdateDialog takes the latest dialog, so it
        // returns the forced one once that shows.
        serverHas("2.0", 2);
        checkFromSettings();
        AlertDialog forced = awaitUpdateDialog();
        assertEquals("退出", forced.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // Update type 2 must give a dialog that cannot be cancelled, with only the exit choice as
        // its negative button.
        assertTrue(!shadowOf(forced).isCancelable());
    }

    @Test
    public void downloadFetchesTheApkAndHandsItToTheInstaller() throws Exception {
        serverHas("1.0.3", 1);
        Activity settings = checkFromSettings();
        awaitUpdateDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Robolectric's shadow Process records the kill instead of ending the JVM, so the test can
        // wait for it and go on.
        assertTrue(TestServer.await(() -> ShadowProcess.wasKilled(Process.myPid())));
        // the download dialog showed its bar
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.progress).getHeight() > 0);
        // Fixed path on external storage; its bytes must equal the stub apk byte for byte, so a
        // partial download fails.
        File apk = new File("/sdcard/temp/dragoncamera.apk");
        assertArrayEquals(Files.readAllBytes(new File("stubs/data/dragoncamera.apk").toPath()), Files.readAllBytes(apk.toPath()));
        Intent install = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The type marks the data as an Android package archive.
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("file://" + apk.getPath(), install.getData().toString());
    }
}
