/*
 * Covers what MainActivity does on start and on resume. The first test deletes the config file on
 * external storage and launches through AppHost. It waits until pack 1 has four opus rows, then
 * checks the pack row, its flags, the files, and that the config file was rewritten with contrast
 * steps 2.5 and 1.1. The other two tests build MainActivity against the local server. With the
 * stored version record an update dialog appears once and a pause and resume shows no other; with
 * the version lowered to 1.0.2 nothing appears.
 */
package com.melvenia.flytone.txx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.melvenia.flytone.TestServer;
import com.melvenia.flytone.common.db.OpusStrategy;
import com.melvenia.flytone.common.db.PkgEntity;
import com.melvenia.flytone.common.db.PkgStrategy;
import com.melvenia.flytone.txx.camera.AppHost;
import com.melvenia.flytone.txx.util.DragonConfig;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @Test
    public void firstRunImportsTheDefaultPackAndReadsTheConfig() throws Exception {
        // Removing the file first makes this launch behave as a first run, so the later check
        // proves the file was written again.
        new File("/sdcard/dragon_config.json").delete();
        MainActivity main = AppHost.launch();

        // The import is polled for rather than checked once; the null check covers the moment
        // before pack 1 has any list.
        assertTrue(TestServer.await(() -> new OpusStrategy().getOpusList(1) != null && new OpusStrategy().getOpusList(1).size() == 4));
        PkgEntity pkg = new PkgStrategy().getEntityById(1);
        assertEquals(2, pkg.getStatus());
        assertTrue(pkg.isDefault());
        // Of the four rows, two are listed for argument 0, and the first listed for argument 1
        // must be a file on disk.
        assertEquals(2, new OpusStrategy().getOpusList(1, 0).size());
        assertTrue(new File(new OpusStrategy().getOpusList(1, 1).get(0).getPath()).isFile());
        // The imported pack must be the only one in the shown list.
        assertEquals(1, new PkgStrategy().getShowPkgList().size());

        assertTrue(new File("/sdcard/dragon_config.json").isFile());
        assertEquals(2.5f, DragonConfig.getInstance(main).getContrastStep1(), 0.001f);
        assertEquals(1.1f, DragonConfig.getInstance(main).getContrastStep2(), 0.001f);
    }

    /** Gives a started check time to come back from the local server. */
    private static void settle() throws InterruptedException {
        // Thirty rounds of 100 ms, about three seconds, each running pending main looper tasks so
        // an answer from the server can be handled.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(100);
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void resumeChecksForAnUpdateOnceADay() throws Exception {
        TestServer.ensureStarted();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(TestServer.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本", shadowOf(update).getTitle().toString());
        update.dismiss();

        controller.pause().resume();
        settle();
        // The same dialog still being the latest means the resume within the same day showed no
        // second dialog.
        assertEquals(update, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void noUpdateShowsNothingOnResume() throws Exception {
        TestServer.ensureStarted();
        File record = new File(TestServer.data(), "version.json");
        byte[] kept = Files.readAllBytes(record.toPath());
        // Replacing 1.0.3 with 1.0.2 turns the record into no update; the finally block restores
        // the bytes even when the assertion fails.
        Files.write(record.toPath(), new String(kept, "UTF-8").replace("1.0.3", "1.0.2").getBytes("UTF-8"));
        try {
            Robolectric.buildActivity(MainActivity.class).setup();
            settle();
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
        } finally {
            Files.write(record.toPath(), kept);
        }
    }
}
