/*
 * Checks MainActivity's four tab pages and its Back handling after a login. Pages are looked up by
 * the tag "contentFragment" plus their index. For every selected tab, only that page may be
 * visible. Back first hides the add-menu overlay without a toast, then shows the quit prompt, and
 * a second press finishes the activity.
 */
package com.norteria.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;

import com.norteria.AppTestBase;
import com.norteria.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * The four tabs each show their page and hide the others; Back first closes the add menu,
 * then asks once and quits on the second press.
 */
public class MainJobTest extends AppTestBase {

    @Test
    public void tabsShowTheirPagesAndBackTwiceQuits() throws Exception {
        login("zhangsan", "123456");
        // lastTime is static, so it outlives activities and tests. The two-press check below
        // expects it to start at zero.
        MainActivity.lastTime = 0;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The order 1, 2, 3 and then 0 makes the first page show again after being hidden, not
        // just on start.
        for (int shown : new int[]{1, 2, 3, 0}) {
            tab(main, shown);
            for (int other = 0; other < 4; other++) {
                Fragment page = main.getSupportFragmentManager().findFragmentByTag("contentFragment" + other);
                // A missing fragment counts as not visible, so a tab never opened passes as
                // hidden.
                assertEquals("tab " + other, other == shown, page != null && page.isVisible());
            }
        }
        tab(main, 0).findViewById(R.id.img_right).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.view_add_customer_transparent).getVisibility());
        // With the overlay open, this first Back only hides it and leaves no toast.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(View.GONE, main.findViewById(R.id.view_add_customer_transparent).getVisibility());
        assertNull(ShadowToast.getTextOfLatestToast());

        // The next Back only prompts, and the activity keeps running until the press after it.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(main.getString(R.string.prompt_quit), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }
}
