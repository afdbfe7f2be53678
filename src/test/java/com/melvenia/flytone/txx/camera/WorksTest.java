/*
 * Checks the works screen's three tabs against files written straight into the head-show,
 * expression and animated-expression folders. Each folder is emptied and seeded with known
 * pictures and one GIF, then the works list is opened from the main menu. Cells open a detail view
 * whose share carries the file's Uri, and edit mode shows delete buttons. Back walks from the
 * detail to the list, then to the menu.
 */
package com.melvenia.flytone.txx.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;

import com.melvenia.flytone.common.image.GifEncoder;
import com.melvenia.flytone.common.image2.AppFileUtil;
import com.melvenia.flytone.common.image2.BitmapUtils;
import com.melvenia.flytone.txx.R;
import com.melvenia.flytone.txx.activity.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WorksTest {

    /**
     * Deletes only the folder's direct files. listFiles gives null for a missing folder, which is
     * treated as empty.
     */
    private static void clear(String dir) {
        File[] files = new File(dir).listFiles();
        for (File f : files == null ? new File[0] : files) {
            f.delete();
        }
    }

    /**
     * Builds the adapter's first row afresh through getView with no recycled view, so its ids can
     * be clicked without a layout pass. It always reads row 0.
     */
    private static View cell(WorksPanel works, int id) {
        ListView list = (ListView) works.rootView.findViewById(R.id.result_list);
        return list.getAdapter().getView(0, null, list).findViewById(id);
    }

    @Test
    public void threeTabsListTheSavedWorksWhichOpenShareAndDelete() throws Exception {
        MainActivity main = AppHost.launch();
        // Emptying first means the lists hold only the files written below, whatever earlier tests
        // saved there.
        for (String dir : new String[] {AppFileUtil.HEADSHOW_DIR, AppFileUtil.EXPRESSION_DIR, AppFileUtil.ANI_EXPRESSION_DIR}) {
            clear(dir);
        }
        Bitmap picture = Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888);
        BitmapUtils.saveBitmap(AppFileUtil.HEADSHOW_DIR + "headshow_1.png", picture);
        BitmapUtils.saveBitmap(AppFileUtil.HEADSHOW_DIR + "headshow_2.png", picture);
        BitmapUtils.saveBitmap(AppFileUtil.EXPRESSION_DIR + "expression_1_0.png", picture);
        BitmapUtils.saveBitmap(AppFileUtil.ANI_EXPRESSION_DIR + "emoji_prev_5.png", picture);
        ArrayList<Bitmap> frames = new ArrayList<Bitmap>();
        frames.add(picture);
        // The GIF is encoded from the single 120 x 160 frame, next to its preview PNG with the
        // same number.
        try (FileOutputStream out = new FileOutputStream(AppFileUtil.ANI_EXPRESSION_DIR + "emoji_5.gif")) {
            GifEncoder.encode(out, frames);
        }

        main.mainMenuView.rootView.findViewById(R.id.bt_works).performClick();
        WorksPanel works = main.worksListView;
        assertSame(works, main.getCurrentView());

        // head shows, newest name first: the cell opens its detail, which shares the file
        cell(works, R.id.headshow_1).performClick();
        ResultView detail = main.worksDetailView;
        assertSame(detail, main.getCurrentView());
        detail.rootView.findViewById(R.id.bt_share).performClick();
        // The chooser wraps the send intent in EXTRA_INTENT. Its stream is headshow_2.png, the
        // first cell's file.
        Intent send = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(new File(AppFileUtil.HEADSHOW_DIR + "headshow_2.png")), send.getParcelableExtra(Intent.EXTRA_STREAM));
        main.onBackPressed();
        assertSame(works, main.getCurrentView());

        works.rootView.findViewById(R.id.bt_edit).performClick();
        // In edit mode the first cell's delete button shows. Clicking it removes headshow_2.png
        // and leaves headshow_1.png.
        assertEquals(View.VISIBLE, cell(works, R.id.headshow_del_1).getVisibility());
        cell(works, R.id.headshow_del_1).performClick();
        assertFalse(new File(AppFileUtil.HEADSHOW_DIR + "headshow_2.png").exists());
        assertTrue(new File(AppFileUtil.HEADSHOW_DIR + "headshow_1.png").exists());
        works.rootView.findViewById(R.id.bt_finish).performClick();

        works.rootView.findViewById(R.id.bt_works_expression).performClick();
        cell(works, R.id.expression_1).performClick();
        assertSame(main.worksDetailView, main.getCurrentView());
        main.onBackPressed();

        works.rootView.findViewById(R.id.bt_works_big_head).performClick();
        cell(works, R.id.big_head_1).performClick();
        main.worksDetailView.rootView.findViewById(R.id.bt_share).performClick();
        send = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The big_head tab's first cell shares expression_1_0.png from EXPRESSION_DIR. The two
        // backs then leave the detail and the list.
        assertEquals(Uri.fromFile(new File(AppFileUtil.EXPRESSION_DIR + "expression_1_0.png")), send.getParcelableExtra(Intent.EXTRA_STREAM));
        main.onBackPressed();
        main.onBackPressed();
        assertSame(main.mainMenuView, main.getCurrentView());
    }
}
