package org.bratano.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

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
import org.robolectric.annotation.GraphicsMode;
import org.taptwo.android.widget.ViewFlow;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/** The app's start (issue 7): the launcher WelcomeActivity, its three pages and "Go". */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Before
    public void setUp() {
        Backend.start();
    }

    /** Swipe the three pages; "Go" shows on the last and leads to login, or to the main screen once logged in. */
    @Test
    public void welcomePagesThenGo() {
        assertEquals(LoginActivity.class.getName(), swipeThroughAndGo());
        TestUtil.loginNewUser();
        assertEquals(MainActivity.class.getName(), swipeThroughAndGo());
    }

    /**
     * The start command: {@code mvn -q test -Dtest=AppStartTest#start}. Starts the backend stand-in,
     * launches WelcomeActivity, prints the texts of each screen the user passes (first page, last page,
     * the screen "Go" opens) and saves each as target/screen-NAME.png.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void start() throws Exception {
        System.out.println("backend stand-in at " + Backend.url());
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        show(welcome, "welcome");
        swipeLeft(welcome);
        swipeLeft(welcome);
        show(welcome, "welcome-last");
        welcome.findViewById(R.id.btnGo).performClick();
        Intent next = TestUtil.nextStartedActivity();
        Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        show(Robolectric.buildActivity(cls, next).setup().get(), "next");
    }

    private static String swipeThroughAndGo() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ViewFlow flow = welcome.findViewById(R.id.viewflow);
        View go = welcome.findViewById(R.id.btnGo);
        int[] pages = {R.mipmap.nav_1, R.mipmap.nav_2, R.mipmap.nav_3};
        for (int page = 0; page < pages.length; page++) {
            ImageView image = flow.getSelectedView().findViewById(R.id.imgView);
            assertEquals(pages[page], shadowOf(image.getDrawable()).getCreatedFromResId());
            assertEquals(page == pages.length - 1 ? View.VISIBLE : View.INVISIBLE, go.getVisibility());
            swipeLeft(welcome);
        }
        go.performClick();
        assertTrue(welcome.isFinishing());
        return TestUtil.nextStartedActivity().getComponent().getClassName();
    }

    /** A finger drawn from right to left across the middle of the screen. */
    private static void swipeLeft(Activity activity) {
        View root = activity.getWindow().getDecorView();
        float w = root.getWidth();
        float y = root.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * 0.8f, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_MOVE, w * 0.5f, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, w * 0.2f, y, 0));
        TestUtil.waitFor(() -> true);
    }

    private static void show(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getSimpleName() + " shows:");
        if (printTexts(root) == 0) {
            System.out.println("  (no text)");
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target", "screen-" + name + ".png");
        png.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== saved " + png.getAbsolutePath());
    }

    /** Prints the text (or the hint) of each shown TextView; returns how many it printed. */
    private static int printTexts(View view) {
        int printed = 0;
        if (!view.isShown()) {
            return 0;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            CharSequence shown = text.length() > 0 ? text.getText()
                    : text.getHint() != null ? "[" + text.getHint() + "]" : "";
            if (shown.length() > 0) {
                System.out.println("  " + shown);
                printed++;
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printed += printTexts(group.getChildAt(i));
            }
        }
        return printed;
    }
}
