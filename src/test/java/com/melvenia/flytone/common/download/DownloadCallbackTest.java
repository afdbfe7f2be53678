/*
 * Checks how DownloadCallback reacts when a tracked DownloadManager download changes state. Each
 * test enqueues a pack through PackDownload, which inserts the pack row and registers the download
 * id with the observer. It then forces a status and lets the observer re-read it. The anonymous
 * listener copies the last pkgId and status it was told into told, so the assertions can compare
 * what was reported with what the database holds.
 */
package com.melvenia.flytone.common.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.DownloadManager;

import com.melvenia.flytone.common.db.OpusStrategy;
import com.melvenia.flytone.common.db.PkgStrategy;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A pack download handed to DownloadManager, as the detail list enqueues it. */
@RunWith(RobolectricTestRunner.class)
public class DownloadCallbackTest {
    /**
     * Slot 0 holds the last reported pkgId and slot 1 the last status; both stay 0 until the
     * listener is first called.
     */
    private final int[] told = new int[2];
    private final DownloadCallback observer = new DownloadCallback(new DownloadChangeListener() {
        @Override
        public void onPkgStatusChange(int pkgId, int status) {
            told[0] = pkgId;
            told[1] = status;
        }
    });

    private long enqueue(int pkgId, String zipName) {
        return PackDownload.enqueue(observer, pkgId, zipName);
    }

    private void finish(long id, int downloadStatus) {
        PackDownload.finish(observer, id, downloadStatus);
    }

    @Test
    public void finishedDownloadIsImportedAndDone() throws Exception {
        long id = enqueue(101, "pack_101.zip");
        // The zip must sit at the download's local file before finish, because a successful finish
        // is expected to import its contents.
        PackDownload.arrive(id, "pack_101.zip");

        finish(id, DownloadManager.STATUS_SUCCESSFUL);

        // After success the pack row holds status 2 and two opus rows exist, and the first entry
        // of getOpusList(101, 1) points at a real file.
        assertEquals(2, new PkgStrategy().getEntityById(101).getStatus());
        assertEquals(2, new OpusStrategy().getOpusList(101).size());
        assertTrue(new File(new OpusStrategy().getOpusList(101, 1).get(0).getPath()).isFile());
        assertEquals(101, told[0]);
        assertEquals(2, told[1]);
        // downloadIds is static, so a leftover id would still be visible to later tests.
        assertFalse(DownloadCallback.downloadIds.containsKey(id));
    }

    @Test
    public void failedDownloadIsMarkedFailed() {
        long id = enqueue(102, "pack_102.zip");

        // A running status leaves the row at 1, the status enqueue inserted; only the later failed
        // status moves it to 3.
        finish(id, DownloadManager.STATUS_RUNNING);
        assertEquals(1, new PkgStrategy().getEntityById(102).getStatus());

        finish(id, DownloadManager.STATUS_FAILED);
        assertEquals(3, new PkgStrategy().getEntityById(102).getStatus());
        assertEquals(3, told[1]);
        assertFalse(DownloadCallback.downloadIds.containsKey(id));
    }
}
