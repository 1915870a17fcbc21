/*
 * Drives one MyListView, laid out at 480x800 with two rows, through synthetic touches and
 * scroll-state calls while counting its refresh and load-more callbacks. All the phases share the
 * list and both counters and run in a fixed order, each starting from the state the previous one
 * left: a forced refresh, a short pull, a long pull, then load more.
 */
package com.fendaza.baidu.view;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;

import com.fendaza.baidu.view.customeview.MyListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Pull to refresh and load more: the states the screens read (2 and 4 mean a refresh is running). */
@RunWith(RobolectricTestRunner.class)
public class MyListViewTest {

    /**
     * Only y changes between calls, so the length of a pull is the difference between the y values
     * passed.
     */
    private static void touch(View v, int action, float y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, 50, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    @Test
    public void refreshAndLoadMoreStates() {
        Context ctx = RuntimeEnvironment.getApplication();
        MyListView list = new MyListView(ctx);
        list.setAdapter(new ArrayAdapter<String>(ctx, android.R.layout.simple_list_item_1, new String[] { "a", "b" }));
        // Measuring and laying out by hand gives the list a real size without an activity.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        // Single-element arrays let the anonymous listeners update counts that the test reads,
        // since captured locals must be final.
        final int[] refreshes = { 0 };
        final int[] loads = { 0 };
        list.setonRefreshListener(new MyListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshes[0]++;
            }
        });
        list.setonLoadingMoreListener(new MyListView.OnLoadingMoreListener() {
            @Override
            public void onLoadingMore() {
                loads[0]++;
            }
        });

        // a screen starts a first-page load
        list.setRefreshStatus(MyListView.REFRESHING);
        assertEquals(MyListView.REFRESHING, list.getRefreshState());
        list.onRefreshComplete();
        assertEquals(MyListView.DONE, list.getRefreshState());

        // a short pull does not refresh
        touch(list, MotionEvent.ACTION_DOWN, 10);
        // This pull is only 10 pixels, from y 10 to 20, and must end with no callback and the
        // state still DONE.
        touch(list, MotionEvent.ACTION_MOVE, 20);
        touch(list, MotionEvent.ACTION_UP, 20);
        assertEquals(0, refreshes[0]);
        assertEquals(MyListView.DONE, list.getRefreshState());

        // a long pull released refreshes
        touch(list, MotionEvent.ACTION_DOWN, 10);
        // This pull covers 390 pixels, from 10 to 400, in two moves before the finger lifts.
        touch(list, MotionEvent.ACTION_MOVE, 200);
        touch(list, MotionEvent.ACTION_MOVE, 400);
        touch(list, MotionEvent.ACTION_UP, 400);
        assertEquals(1, refreshes[0]);
        assertEquals(MyListView.REFRESHING, list.getRefreshState());

        // no load more while refreshing; after it, stopping at the last row loads more once
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals(0, loads[0]);
        list.onRefreshComplete();
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // The second stop comes while loading is still flagged; the count staying at 1 shows that
        // it is ignored.
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals(1, loads[0]);
        assertTrue(list.isLoadingMore());
        list.onLoadingMoreComplete();
        assertFalse(list.isLoadingMore());
    }
}
