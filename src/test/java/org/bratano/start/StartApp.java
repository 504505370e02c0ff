package org.bratano.start;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The start command, not a test: {@code mvn -q test -Dtest=StartApp}. Starts the backend stand-in,
 * launches WelcomeActivity, prints the texts of each screen the user passes (first page, last page,
 * the screen "Go" opens) and saves each as target/screen-NAME.png. Its name keeps it out of a plain
 * {@code mvn test}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Before
    public void setUp() {
        Backend.reset();
    }

    @Test
    public void start() throws Exception {
        System.out.println("backend stand-in at " + Backend.url());
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        show(welcome, "welcome");
        AppStartTest.swipeLeft(welcome);
        AppStartTest.swipeLeft(welcome);
        show(welcome, "welcome-last");
        welcome.findViewById(R.id.btnGo).performClick();
        Intent next = TestUtil.nextStartedActivity();
        Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        show(Robolectric.buildActivity(cls, next).setup().get(), "next");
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
