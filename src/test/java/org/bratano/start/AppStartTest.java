/*
 * Walks the launcher's three welcome pages by swiping and checks where the Go button leads, first
 * logged out and then logged in. swipeThroughAndGo builds a fresh WelcomeActivity each time,
 * checks each page's image and the button's visibility, and returns the class name of the screen
 * Go starts. swipeLeft sends a three-event touch sequence to the window's decor view.
 */
package org.bratano.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import org.bratano.app.LoginActivity;
import org.bratano.app.MainActivity;
import org.bratano.app.R;
import org.bratano.app.WelcomeActivity;
import org.bratano.testsupport.Backend;
import org.bratano.testsupport.TestUtil;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.taptwo.android.widget.ViewFlow;

/** The app's start (issue 7): the launcher WelcomeActivity, its three pages and "Go". */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Before
    public void setUp() {
        // The reset runs before the first walk, which must end at LoginActivity.
        Backend.reset();
    }

    /** Swipe the three pages; "Go" shows on the last and leads to login, or to the main screen once logged in. */
    @Test
    public void welcomePagesThenGo() {
        assertEquals(LoginActivity.class.getName(), swipeThroughAndGo());
        TestUtil.loginNewUser();
        assertEquals(MainActivity.class.getName(), swipeThroughAndGo());
    }

    private static String swipeThroughAndGo() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ViewFlow flow = welcome.findViewById(R.id.viewflow);
        View go = welcome.findViewById(R.id.btnGo);
        int[] pages = {R.mipmap.nav_1, R.mipmap.nav_2, R.mipmap.nav_3};
        // Go is INVISIBLE, not GONE, on the first two pages; a swipe follows every page, the last
        // included.
        for (int page = 0; page < pages.length; page++) {
            ImageView image = flow.getSelectedView().findViewById(R.id.imgView);
            assertEquals(pages[page], shadowOf(image.getDrawable()).getCreatedFromResId());
            assertEquals(page == pages.length - 1 ? View.VISIBLE : View.INVISIBLE, go.getVisibility());
            swipeLeft(welcome);
        }
        go.performClick();
        // Go must finish the welcome screen as well as start the next one.
        assertTrue(welcome.isFinishing());
        return TestUtil.nextStartedActivity().getComponent().getClassName();
    }

    /** A finger drawn from right to left across the middle of the screen. */
    static void swipeLeft(Activity activity) {
        // Down at 80% of the width, move to 50% after 30 ms, up at 20% after 60 ms, all at
        // mid-height: on a 480-pixel wide window that is x = 384, 240, then 96.
        View root = activity.getWindow().getDecorView();
        float w = root.getWidth();
        float y = root.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * 0.8f, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_MOVE, w * 0.5f, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, w * 0.2f, y, 0));
        TestUtil.waitFor(() -> true);
    }
}
