/*
 * Tests PkgStrategy's selection queries on the Robolectric database: which selected pack is
 * oldest, which packs are shown (selected ones newest first, then the default, up to four), and
 * the update and filter methods the strategies inherit.
 */
package com.melvenia.flytone.common.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PkgStrategyTest {
    private final PkgStrategy strategy = new PkgStrategy();

    /**
     * Every inserted pack gets status 2 and the name p plus its id; only the default flag and add
     * time vary.
     */
    private void insert(int id, boolean isDefault, String addTime) {
        PkgEntity pkg = new PkgEntity();
        pkg.setId(id);
        pkg.setName("p" + id);
        pkg.setStatus(2);
        pkg.setDefault(isDefault);
        pkg.setAddTime(addTime);
        strategy.insert(pkg);
    }

    /**
     * Joins ids with spaces so a list compares as one string, for example "6 5 3 1".
     */
    private static String ids(ArrayList<PkgEntity> list) {
        StringBuilder sb = new StringBuilder();
        for (PkgEntity p : list) {
            sb.append(p.getId()).append(' ');
        }
        return sb.toString().trim();
    }

    @Test
    public void selectionAndShowListsFollowTheFlagsAndTheAddTime() {
        // Deletes every existing pack first so the lists below hold only the packs this test
        // inserts.
        for (PkgEntity p : strategy.getPkgList()) {
            strategy.delete(p.getId());
        }
        insert(1, true, "2026-01-01 00:00:00");
        for (int i = 2; i <= 6; i++) {
            insert(i, false, "2026-01-0" + i + "00:00:00");
        }
        strategy.updatePkgList(3, true);
        strategy.updatePkgList(5, true);
        strategy.updatePkgList(6, true);

        // Of the selected packs 3, 5 and 6, pack 3 has the earliest add time.
        assertEquals(3, strategy.getOldestSlectedItem().getId());
        assertEquals("6 5 3 1", ids(strategy.getShowPkgList()));
        // Counts only the selected packs 3, 5 and 6, not the default pack 1.
        assertEquals(3, strategy.getPkgList(true).size());
        assertTrue(strategy.getEntityById(1).isDefault());

        strategy.updatePkgList(4, true);
        // selected packs newer than the default push it out of the four shown
        assertEquals("6 5 4 3", ids(strategy.getShowPkgList()));
        strategy.updatePkgList(3, false);
        // With 3 deselected, 4 is the oldest of 4, 5 and 6.
        assertEquals(4, strategy.getOldestSlectedItem().getId());
    }

    @Test
    public void inheritedFilterAndUpdateWorkOnTheStrategysTable() {
        OpusStrategy opus = new OpusStrategy();
        // Removes any row 7 first so the insert below starts clean.
        opus.delete(7);
        OpusEntity frame = new OpusEntity();
        frame.setId(7);
        frame.setName("f.png");
        frame.setThumbName("t.png");
        frame.setPath("/p/f.png");
        frame.setThumbPath("/p/t.png");
        opus.insert(frame);
        assertEquals("/p/f.png", opus.getListByFilter("pkg_id = ?", new String[] {"7"}).get(0).getPath());

        insert(8, false, "2026-01-01 00:00:00");
        ContentValues selected = new ContentValues();
        selected.put("isselect", "1");
        // update returns the number of rows changed, one for pack 8.
        assertEquals(1, strategy.update(selected, "pkg_id = ?", new String[] {"8"}));
    }
}
