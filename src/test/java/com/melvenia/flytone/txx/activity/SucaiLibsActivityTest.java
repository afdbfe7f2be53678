/*
 * Covers SucaiLibsActivity's two grids: my packs, read from the PkgStrategy database, and the
 * library, loaded from the TestServer. It also covers the detail screens reached from each grid.
 * The database outlives a test, so it is emptied before every test. insertDownloaded writes packs
 * with status 2, the same status a finished download reaches. open builds the activity and waits
 * until mineAdapter shows the expected number of packs. The second test follows one pack from the
 * library to SucaiDetailActivity, completes its download through the DownloadManager shadow, and
 * then opens it from my packs in MyDetailActivity.
 */
package com.melvenia.flytone.txx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;

import com.melvenia.flytone.TestServer;
import com.melvenia.flytone.common.db.PkgEntity;
import com.melvenia.flytone.common.db.PkgStrategy;
import com.melvenia.flytone.common.download.DownloadCallback;
import com.melvenia.flytone.txx.R;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDownloadManager;

/** The material library: my packs, the server's library, pack details and a download. */
@RunWith(RobolectricTestRunner.class)
public class SucaiLibsActivityTest {
    private final PkgStrategy pkgStrategy = new PkgStrategy();

    @BeforeClass
    public static void server() {
        TestServer.ensureStarted();
    }

    @Before
    public void emptyDb() {
        for (PkgEntity p : pkgStrategy.getPkgList()) {
            pkgStrategy.delete(p.getId());
        }
    }

    private void insertDownloaded(int id, String addTime) {
        PkgEntity pkg = new PkgEntity();
        pkg.setId(id);
        pkg.setName("包" + id);
        // Status 2 matches a finished download: the download test sees 1 right after the click and
        // 2 once DownloadManager reports success.
        pkg.setStatus(2);
        // addTime decides the grid order, newest first.
        pkg.setAddTime(addTime);
        pkgStrategy.insert(pkg);
    }

    private static ActivityController<SucaiLibsActivity> open(int packs) throws InterruptedException {
        ActivityController<SucaiLibsActivity> controller = Robolectric.buildActivity(SucaiLibsActivity.class).setup();
        SucaiLibsActivity activity = controller.get();
        // The adapter appears only after the load finishes, so waiting for the exact count also
        // ensures the inserted packs have been read.
        assertTrue(TestServer.await(() -> activity.mineAdapter != null && activity.mineAdapter.getCount() == packs));
        return controller;
    }

    private static View cell(SucaiLibsActivity activity, int position) {
        // Passing no view to reuse makes each call bind a new cell, so its state comes only from
        // the adapter's binding.
        return activity.mineAdapter.getView(position, null, activity.mySucaiGrid);
    }

    @Test
    public void myPacksSelectAtMostFourAndEditModeDeletes() throws Exception {
        for (int i = 1; i <= 5; i++) {
            // The ids are 201 to 205, and addTime increases with i, so 205 is the newest pack and
            // sits at position 0.
            insertDownloaded(200 + i, "2026-01-0" + i + " 00:00:00");
        }
        SucaiLibsActivity activity = open(5).get();
        assertEquals(View.VISIBLE, activity.mySucaiGrid.getVisibility());
        assertEquals(View.GONE, activity.sucaiLibsGrid.getVisibility());

        // newest first: positions 4..0 are packs 201..205; check 201 to 205 in turn
        for (int position = 4; position >= 0; position--) {
            ((CheckBox) cell(activity, position).findViewById(R.id.cb)).setChecked(true);
        }
        // Checking five packs leaves four selected. Pack 201, checked first, has lost its
        // selection, while 205, checked last, has kept it.
        assertEquals(4, pkgStrategy.getPkgList(true).size());
        assertFalse(pkgStrategy.getEntityById(201).isSelected());
        assertTrue(pkgStrategy.getEntityById(205).isSelected());
        // a checked cell scrolled onto the unchecked pack 201 takes its state, and nothing reloads
        boolean[] reloaded = {false};
        activity.mineAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                reloaded[0] = true;
            }
        });
        // Position 4 (pack 201) is bound into the cell for position 0 (pack 205, checked), the way
        // a scrolled list reuses views. The checkbox must end up unchecked, and the observer must
        // see no data change caused by rebinding.
        View recycled = activity.mineAdapter.getView(4, cell(activity, 0), activity.mySucaiGrid);
        assertFalse(((CheckBox) recycled.findViewById(R.id.cb)).isChecked());
        assertFalse(reloaded[0]);

        // Edit mode shows a delete control in place of each checkbox.
        activity.editButton.performClick();
        assertTrue(activity.editMode);
        View first = cell(activity, 0);
        assertEquals(View.VISIBLE, first.findViewById(R.id.del).getVisibility());
        assertEquals(View.GONE, first.findViewById(R.id.cb).getVisibility());
        // Deleting position 0 removes pack 205 from the database and leaves four cells.
        first.findViewById(R.id.del).performClick();
        assertNull(pkgStrategy.getEntityById(205));
        assertEquals(4, activity.mineAdapter.getCount());
    }

    @Test
    public void libraryPackOpensItsDetailAndDownloadsIntoMyPacks() throws Exception {
        // One downloaded pack, so open waits for a single cell.
        insertDownloaded(1, "2026-01-01 00:00:00");
        ActivityController<SucaiLibsActivity> libsController = open(1);
        SucaiLibsActivity libs = libsController.get();
        // Checking the library radio unchecks the other radio, and the library grid gets its
        // adapter once the server answers.
        libs.sucaiLibsRadio.setChecked(true);
        assertFalse(libs.mySucaiRadio.isChecked());
        assertTrue(TestServer.await(() -> libs.sucaiLibsGrid.getAdapter() != null));
        GridView grid = libs.sucaiLibsGrid;
        // The test server's library holds two packs. Its cells hide the checkbox, and their
        // thumbnails load asynchronously.
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals(View.GONE, libs.progressBar.getVisibility());
        View pack = grid.getAdapter().getView(1, null, grid);
        assertEquals(View.GONE, pack.findViewById(R.id.cb).getVisibility());
        ImageView thumb = (ImageView) pack.findViewById(R.id.img);
        assertTrue("the thumbnail loads", TestServer.await(() -> thumb.getDrawable() != null));

        grid.performItemClick(null, 1, 1);
        Intent intent = shadowOf(libs).getNextStartedActivity();
        // The libs activity is paused before the detail activity is built, as it would be when
        // another activity comes to the front.
        libsController.pause();
        assertEquals(SucaiDetailActivity.class.getName(), intent.getComponent().getClassName());
        SucaiDetailActivity detail = Robolectric.buildActivity(SucaiDetailActivity.class, intent).setup().get();
        GridView images = (GridView) detail.findViewById(R.id.detail_grid);
        assertTrue(TestServer.await(() -> images.getAdapter() != null && images.getAdapter().getCount() == 2));

        Button download = (Button) detail.adapter.getView(1, null, null).findViewById(R.id.btn);
        assertEquals("下载", download.getText().toString());
        download.performClick();
        // The detail cell at position 1 is pack 102. Clicking download records it in the database
        // with status 1 before the file arrives.
        assertEquals(1, pkgStrategy.getEntityById(102).getStatus());

        // DownloadManager finishes the download
        DownloadManager manager = (DownloadManager) detail.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager shadow = Shadow.extract(manager);
        // DownloadCallback.downloadIds maps DownloadManager ids to pack ids. The loop finds the id
        // for pack 102, and id stays -1 if there is none.
        long id = -1;
        for (java.util.Map.Entry<Long, Integer> e : DownloadCallback.downloadIds.entrySet()) {
            if (e.getValue() == 102) {
                id = e.getKey();
            }
        }
        Cursor c = manager.query(new DownloadManager.Query().setFilterById(id));
        c.moveToFirst();
        // The request's local URI is where the app looks for the finished zip, so the fixture zip
        // for pack 102 is copied there.
        File zip = new File(Uri.parse(c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI))).getPath());
        c.close();
        zip.getParentFile().mkdirs();
        Files.copy(new File("stubs/data/packs/123/pack_102.zip").toPath(), zip.toPath(), StandardCopyOption.REPLACE_EXISTING);
        ((ShadowDownloadManager.ShadowRequest) Shadow.extract(shadow.getRequest(id))).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        detail.getContentResolver().notifyChange(Uri.parse("content://downloads/my_downloads"), null);
        shadowOf(android.os.Looper.getMainLooper()).idle();

        // After completion the pack reaches status 2, and its button is rebound with the
        // downloaded text.
        assertEquals(2, pkgStrategy.getEntityById(102).getStatus());
        assertEquals("已下载", ((Button) detail.adapter.getView(1, null, null).findViewById(R.id.btn)).getText().toString());

        // The finished download now sits in my packs next to the pack inserted at the start, so
        // the grid holds two.
        SucaiLibsActivity mine = open(2).get();
        mine.mySucaiGrid.performItemClick(null, 0, 0);
        Intent local = shadowOf(mine).getNextStartedActivity();
        assertEquals(MyDetailActivity.class.getName(), local.getComponent().getClassName());
        MyDetailActivity myDetail = Robolectric.buildActivity(MyDetailActivity.class, local).setup().get();
        GridView localImages = (GridView) myDetail.findViewById(R.id.detail_grid);
        assertTrue(TestServer.await(() -> localImages.getAdapter() != null && localImages.getAdapter().getCount() == 2));
        assertTrue(((String) localImages.getAdapter().getItem(0)).startsWith("file://"));
        assertEquals(View.GONE, myDetail.adapter.getView(0, null, null).findViewById(R.id.btn).getVisibility());
    }
}
