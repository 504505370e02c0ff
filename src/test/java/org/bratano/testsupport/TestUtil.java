package org.bratano.testsupport;

import static org.robolectric.Shadows.shadowOf;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import org.bratano.app.R;

import org.bratano.util.UserInfoUtil;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.Store;

/**
 * Test helpers: waiting for replies of the backend stand-in, a logged-in user, toasts and started activities,
 * views' texts, the app's preferences, the pay sheet, an SMS code.
 */
public final class TestUtil {

    public static final long TIMEOUT_MS = 10000;
    public static final String PASSWORD = "123456";

    private static int phones;

    private TestUtil() {
    }

    /**
     * Runs the main looper until condition holds or timeoutMs has passed; replies arrive from io
     * threads, so it sleeps a little between rounds. Returns whether the condition held.
     */
    public static boolean waitFor(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }

    public static boolean waitFor(BooleanSupplier condition) {
        return waitFor(condition, TIMEOUT_MS);
    }

    /** Runs the main looper for ms (to let replies arrive when nothing visible is expected). */
    public static void idleFor(long ms) {
        waitFor(() -> false, ms);
    }

    /** An 11-digit phone number no other call of this method gave. */
    public static synchronized String newPhone() {
        return String.format("186%08d", ++phones);
    }

    /** Registers phone with pwd in the stand-in (no SMS). */
    public static Store.User register(String phone, String pwd) {
        return Backend.store().addUser(phone, pwd);
    }

    /**
     * Logs the registered user in at the stand-in (a new userToken) and stores the login in the
     * app's "userLogin" (and "wx_userLogin") preferences as LoginActivity does.
     */
    public static Store.User login(String phone, String pwd) {
        Store store = Backend.store();
        Store.User user;
        synchronized (store) {
            user = store.userByPhone(phone);
            if (user == null || !pwd.equals(user.pwd)) {
                throw new IllegalStateException("no such user in the stand-in: " + phone);
            }
            store.newToken(user);
        }
        Context app = RuntimeEnvironment.getApplication();
        UserInfoUtil.CacheUserInfo(app, phone, pwd, user.userToken, user.isBindWechat,
                Float.parseFloat(user.bonusPoints));
        boolean bound = user.isBindWechat == 1;
        UserInfoUtil.putString(app, "wx_userLogin", "nickName", bound ? user.nickName : "");
        UserInfoUtil.putString(app, "wx_userLogin", "headimgurl", bound ? user.headImg : "");
        return user;
    }

    /** A new user (new phone, PASSWORD), registered and logged in. */
    public static Store.User loginNewUser() {
        String phone = newPhone();
        register(phone, PASSWORD);
        return login(phone, PASSWORD);
    }

    /** The text of the latest toast, or null. */
    public static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits until the latest toast says text. */
    public static boolean waitForToast(String text) {
        return waitFor(() -> text.equals(lastToast()));
    }

    /** The next activity the app started (taken off the list), or null. */
    public static Intent nextStartedActivity() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Waits until the app starts an activity; its intent, or null after the timeout. */
    public static Intent waitForStartedActivity() {
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = nextStartedActivity()) != null);
        return started[0];
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /** The app's preferences of that name. */
    public static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** The open pay sheet (the newest window holding item_pay). */
    public static View paySheet() {
        List<View> views = new ArrayList<>(WindowManagerGlobal.getInstance().getWindowViews());
        for (int i = views.size() - 1; i >= 0; i--) {
            if (views.get(i).findViewById(R.id.item_pay) != null) {
                return views.get(i);
            }
        }
        throw new AssertionError("no pay sheet");
    }

    /** Asks for an SMS code on the screen (tv_phone, btn_code); the code the stand-in sent. */
    public static String requestCode(Activity screen, String phone) {
        type(screen, R.id.tv_phone, phone);
        click(screen, R.id.btn_code);
        assertTrue(waitForToast("短信验证码发送成功，请注意查收"));
        return Backend.store().smsCode(phone);
    }
}
