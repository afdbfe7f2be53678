/*
 * Checks that a tap on HorizontalListView selects the item under it, both before and after a drag.
 * The adapter supplies six 100x80 views. layout measures and places the list at 350x80, so item n
 * starts at x 100n. A tap is ACTION_DOWN and ACTION_UP at the same x, 10 ms apart, and the
 * listener writes the reported position into selected.
 */
package com.melvenia.flytone.common.view;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HorizontalListViewTest {

    @Test
    public void tapOnAnItemSelectsItsPosition() {
        // A one-slot array so the anonymous listener can write to it; -1 marks that nothing was
        // selected yet.
        final int[] selected = {-1};
        HorizontalListView list = new HorizontalListView(RuntimeEnvironment.getApplication(), null);
        list.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                // Six items of 100 px make 600 px of content in a 350 px list, leaving 250 px to
                // scroll.
                return 6;
            }

            @Override
            public Object getItem(int position) {
                return position;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = new View(parent.getContext());
                v.setLayoutParams(new ViewGroup.LayoutParams(100, 80));
                return v;
            }
        });
        list.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selected[0] = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Without a measure and layout pass the list has no placed children to hit.
        layout(list);

        // x 250 falls in item 2, which spans 200 to 299 before any scroll.
        tap(list, 250);
        assertEquals(2, selected[0]);

        // scrolled 200 px to the left, the same spot holds item 4
        long t = SystemClock.uptimeMillis();
        // The drag goes from x 300 to 100 in two 100 px moves before lifting, a 200 px scroll to
        // the left.
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 40, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 200, 40, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 40, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, 40, 0));
        // Relayout after the drag places the children at the new offset before the next tap.
        layout(list);
        tap(list, 250);
        // After a 200 px scroll, x 250 maps to content x 450, which lies inside item 4 (400 to
        // 499).
        assertEquals(4, selected[0]);
    }

    private static void layout(HorizontalListView list) {
        // EXACTLY specs fix the size regardless of what the list would ask for.
        list.measure(View.MeasureSpec.makeMeasureSpec(350, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(80, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 350, 80);
    }

    private static void tap(HorizontalListView list, float x) {
        long t = SystemClock.uptimeMillis();
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 40, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, 40, 0));
    }
}
