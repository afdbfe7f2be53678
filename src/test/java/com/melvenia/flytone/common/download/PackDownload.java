/*
 * Test helper that plays both sides of a pack download. enqueue inserts the pack row with status
 * 1, queues a request in Robolectric's DownloadManager and tells the observer which pack the
 * returned id belongs to. arrive copies the stub zip from stubs/data/packs/123 to the local file
 * the manager assigned. finish sets the shadow request's status and fires onChange so the observer
 * re-reads the manager. Calls go enqueue, then optionally arrive, then finish, since the last two
 * look the download up by the id enqueue returned.
 */
package com.melvenia.flytone.common.download;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

import com.melvenia.flytone.common.db.PkgEntity;
import com.melvenia.flytone.common.db.PkgStrategy;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDownloadManager;

/** A pack download as the detail list starts it, and DownloadManager carrying it out. */
public final class PackDownload {

    /**
     * Resolved from the current Robolectric application on each call, so all helpers within one
     * test work on that application's download service.
     */
    private static DownloadManager manager() {
        return (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
    }

    public static long enqueue(DownloadCallback observer, int pkgId, String zipName) {
        PkgEntity pkg = new PkgEntity();
        pkg.setId(pkgId);
        pkg.setName("pack " + pkgId);
        pkg.setStatus(1);
        new PkgStrategy().insert(pkg);
        // Nothing here fetches the URL; only the file name at its end has to match the zip that
        // arrive later copies.
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse("http://127.0.0.1/ClientAvatar/packs/123/" + zipName));
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, zipName);
        long id = manager().enqueue(request);
        // The observer learns the id right after enqueue, mapped to pkgId, so a later onChange can
        // tie the query result back to the pack.
        observer.onDownloadEnqueued(id, pkgId);
        return id;
    }

    /** The server's zip lands where DownloadManager puts the download. */
    public static void arrive(long id, String zipName) throws Exception {
        Cursor c = manager().query(new DownloadManager.Query().setFilterById(id));
        c.moveToFirst();
        // COLUMN_LOCAL_URI holds a file URI; getPath drops the scheme to give the target under the
        // public Downloads directory.
        File target = new File(Uri.parse(c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI))).getPath());
        c.close();
        // The Downloads directory may not exist yet in the test file system, and Files.copy would
        // fail without its parent.
        target.getParentFile().mkdirs();
        Files.copy(new File("stubs/data/packs/123/" + zipName).toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    public static void finish(DownloadCallback observer, long id, int downloadStatus) {
        ShadowDownloadManager shadow = Shadow.extract(manager());
        ShadowDownloadManager.ShadowRequest request = Shadow.extract(shadow.getRequest(id));
        request.setStatus(downloadStatus);
        // Passing false as selfChange presents the change as coming from outside, as a real
        // DownloadManager update would.
        observer.onChange(false);
    }
}
