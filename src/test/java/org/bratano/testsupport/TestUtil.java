package org.bratano.testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.bratano.util.UserInfoUtil;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import stubserver.Store;

/** Test helpers: waiting for replies of the backend stand-in, a logged-in user, toasts and started activities. */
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
}
