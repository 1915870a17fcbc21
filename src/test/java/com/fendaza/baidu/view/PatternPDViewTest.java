/*
 * Stores the MD5 of the sequence "0124" together with 7, then draws on a 300x300 PatternPDView
 * through synthetic touches and checks what its completion listener reports. A four-dot drawing
 * comes back as its digit string. verifyPassword accepts the matching MD5 with 7 and rejects both
 * a different pattern and 8. A two-dot drawing reports null, and after disableTouch a drawing
 * reports nothing.
 */
package com.fendaza.baidu.view;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.fendaza.baidu.common.tools.MD5Util;
import com.fendaza.baidu.model.preference.UserSetPreferences;
import com.fendaza.baidu.view.customeview.lockpattern.PatternPDView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The nine-dot lock: a drawn pattern becomes its dot sequence and is checked against the stored MD5. */
@RunWith(RobolectricTestRunner.class)
public class PatternPDViewTest {

    private static final int SIZE = 300;

    /** Draws through the given dots (0-8, left to right, top to bottom) and lifts the finger. */
    private static void draw(View view, int... dots) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < dots.length; i++) {
            // For dot 4, for example, the column is 4 % 3 = 1 and the row is 4 / 3 = 1, so x = y =
            // 1.5 * 300 / 3 = 150, the centre of the view.
            float x = (dots[i] % 3 + 0.5f) * SIZE / 3f;
            float y = (dots[i] / 3 + 0.5f) * SIZE / 3f;
            MotionEvent e = MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0);
            view.dispatchTouchEvent(e);
            e.recycle();
        }
        MotionEvent up = MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0);
        view.dispatchTouchEvent(up);
        up.recycle();
    }

    @Test
    public void drawnPatternIsVerifiedAgainstStoredMd5() {
        Context ctx = RuntimeEnvironment.getApplication();
        UserSetPreferences.getInstance(ctx).setPatternPWD(MD5Util.getStringMD5("0124"), 7);

        final PatternPDView view = new PatternPDView(ctx);
        view.measure(View.MeasureSpec.makeMeasureSpec(SIZE, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(SIZE, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, SIZE, SIZE);
        final List<String> results = new ArrayList<String>();
        view.setOnCompleteListener(new PatternPDView.OnCompleteListener() {
            @Override
            public void onComplete(String password) {
                results.add(password);
            }
        });

        // Dots 0, 1 and 2 are neighbours, and 2 to 4 is a single diagonal step, so no dot lies
        // between any two touches.
        draw(view, 0, 1, 2, 4);
        assertEquals("0124", results.get(0));
        assertTrue(view.verifyPassword(MD5Util.getStringMD5(results.get(0)), 7));
        assertFalse(view.verifyPassword(MD5Util.getStringMD5("0125"), 7));
        assertFalse(view.verifyPassword(MD5Util.getStringMD5("0124"), 8));

        // too short: no password
        draw(view, 3, 4);
        // A two-dot pattern is too short, but the listener still fires, with null, so results
        // gains a second entry.
        assertNull(results.get(1));

        // touch disabled after a pattern is confirmed
        view.disableTouch();
        draw(view, 0, 1, 2, 4);
        // A size of 2 means the listener was not called again.
        assertEquals(2, results.size());
    }
}
