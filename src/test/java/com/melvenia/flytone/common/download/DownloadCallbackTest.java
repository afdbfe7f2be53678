package com.melvenia.flytone.common.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.DownloadManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

import com.melvenia.flytone.common.db.OpusStrategy;
import com.melvenia.flytone.common.db.PkgEntity;
import com.melvenia.flytone.common.db.PkgStrategy;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDownloadManager;

/** A pack download handed to DownloadManager, as the detail list enqueues it. */
@RunWith(RobolectricTestRunner.class)
public class DownloadCallbackTest {
    private final int[] told = new int[2];
    private final DownloadCallback observer = new DownloadCallback(new DownloadChangeListener() {
        @Override
        public void onPkgStatusChange(int pkgId, int status) {
            told[0] = pkgId;
            told[1] = status;
        }
    });
    private final DownloadManager manager =
            (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.DOWNLOAD_SERVICE);

    private long enqueue(int pkgId, String zipName) {
        PkgEntity pkg = new PkgEntity();
        pkg.setId(pkgId);
        pkg.setName("pack " + pkgId);
        pkg.setStatus(1);
        new PkgStrategy().insert(pkg);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse("http://127.0.0.1/ClientAvatar/packs/123/" + zipName));
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, zipName);
        long id = manager.enqueue(request);
        observer.onDownloadEnqueued(id, pkgId);
        return id;
    }

    private void finish(long id, int downloadStatus) {
        ShadowDownloadManager shadow = Shadow.extract(manager);
        ShadowDownloadManager.ShadowRequest request = Shadow.extract(shadow.getRequest(id));
        request.setStatus(downloadStatus);
        observer.onChange(false);
    }

    @Test
    public void finishedDownloadIsImportedAndDone() throws Exception {
        long id = enqueue(101, "pack_101.zip");
        Cursor c = manager.query(new DownloadManager.Query().setFilterById(id));
        c.moveToFirst();
        File target = new File(Uri.parse(c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI))).getPath());
        c.close();
        target.getParentFile().mkdirs();
        Files.copy(new File("stubs/data/packs/123/pack_101.zip").toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);

        finish(id, DownloadManager.STATUS_SUCCESSFUL);

        assertEquals(2, new PkgStrategy().getEntityById(101).getStatus());
        assertEquals(2, new OpusStrategy().getOpusList(101).size());
        assertTrue(new File(new OpusStrategy().getOpusList(101, 1).get(0).getPath()).isFile());
        assertEquals(101, told[0]);
        assertEquals(2, told[1]);
        assertFalse(DownloadCallback.downloadIds.containsKey(id));
    }

    @Test
    public void failedDownloadIsMarkedFailed() {
        long id = enqueue(102, "pack_102.zip");

        finish(id, DownloadManager.STATUS_RUNNING);
        assertEquals(1, new PkgStrategy().getEntityById(102).getStatus());

        finish(id, DownloadManager.STATUS_FAILED);
        assertEquals(3, new PkgStrategy().getEntityById(102).getStatus());
        assertEquals(3, told[1]);
        assertFalse(DownloadCallback.downloadIds.containsKey(id));
    }
}
