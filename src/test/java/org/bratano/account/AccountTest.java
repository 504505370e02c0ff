/*
 * Drives the account screens in Robolectric against a stub backend. setUp resets the backend, then
 * each test builds real activities, types and clicks through TestUtil helpers, and checks toasts,
 * started intents, saved preferences and the stub Store's records. Replies arrive asynchronously,
 * so most tests wait with waitFor, waitForToast or waitForStartedActivity. One test makes the IO
 * scheduler immediate and idles the main looper by hand, and tearDown resets the RxJava hooks so
 * that change does not leak into later tests. The first tests cover whole flows, the later ones
 * the form checks and refusals those flows rely on.
 */
package org.bratano.account;

import static org.bratano.testsupport.TestUtil.click;
import static org.bratano.testsupport.TestUtil.lastToast;
import static org.bratano.testsupport.TestUtil.prefs;
import static org.bratano.testsupport.TestUtil.requestCode;
import static org.bratano.testsupport.TestUtil.text;
import static org.bratano.testsupport.TestUtil.type;
import static org.bratano.testsupport.TestUtil.waitFor;
import static org.bratano.testsupport.TestUtil.waitForStartedActivity;
import static org.bratano.testsupport.TestUtil.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.bratano.app.ForgetPassActivity;
import org.bratano.app.LoginActivity;
import org.bratano.app.MainActivity;
import org.bratano.app.R;
import org.bratano.testsupport.Backend;
import org.bratano.testsupport.TestUtil;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;
import stubserver.Store;

/** Issue 8: register with an SMS code, log in, forgotten password, log out, update check. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * The backend's records, fetched again for each test after the reset.
     */
    private Store store;

    @Before
    public void setUp() {
        // Reset first, so each test starts from the backend's reset state.
        Backend.reset();
        store = Backend.store();
    }

    @After
    public void tearDown() {
        // Undoes the scheduler hook set in updateCheckIsSilentWhenNotNewer.
        RxJavaHooks.reset();
    }

    private LoginActivity loginScreen() {
        // setup() runs create, start and resume, so the form's views are ready to use.
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /** Logs in on the login pane. */
    private static void logIn(LoginActivity login, String phone, String pwd) {
        type(login, R.id.phone, phone);
        type(login, R.id.pwd, pwd);
        click(login, R.id.btn_login);
    }

    /** Waits for the wrong-password toast; asserts nothing was started. */
    private static void assertRefused() {
        assertTrue(waitForToast("用户不存在或账户密码有误！"));
        assertNull(TestUtil.nextStartedActivity());
    }

    /**
     * Full sign-up: switch to the register pane, get a code, submit, land on the login pane with
     * the user stored, and see the code button recover after 60 seconds.
     */
    @Test
    public void registerWithSmsCode() {
        LoginActivity login = loginScreen();
        click(login, R.id.rel_register_menu);
        assertEquals(View.VISIBLE, login.findViewById(R.id.ll_register).getVisibility());
        String phone = TestUtil.newPhone();
        String code = requestCode(login, phone);
        assertNotNull(code);
        // Once a code is sent, the button counts down from 60s and cannot be pressed again.
        assertEquals("60s", text(login, R.id.btn_code));
        assertFalse(login.findViewById(R.id.btn_code).isClickable());

        type(login, R.id.tv_code, code);
        type(login, R.id.tv_pwd, "secret1");
        type(login, R.id.tv_recommendPhone, "13900000000");
        click(login, R.id.btn_register);
        assertTrue(waitForToast("注册成功，请登录"));
        assertEquals(View.VISIBLE, login.findViewById(R.id.ll_login).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.ll_register).getVisibility());
        // The store holds what the form sent, including the optional recommender phone.
        assertEquals("secret1", store.userByPhone(phone).pwd);
        assertEquals("13900000000", store.userByPhone(phone).recommendPhone);

        // Advances the main looper's clock past the countdown instead of waiting in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("获取验证码", text(login, R.id.btn_code));
        assertTrue(login.findViewById(R.id.btn_code).isClickable());
    }

    @Test
    public void logInOpensMainWithTheStoredToken() {
        String phone = TestUtil.newPhone();
        store.addUser(phone, "secret1");
        // Gives the device a fault, so the home tab has something to show on the bell.
        store.setDevice(phone, new Store.Trouble("P0300", "发动机缺火", "2024-05-01 08:00:00"));
        LoginActivity login = loginScreen();
        logIn(login, phone, "secret1");
        Intent main = waitForStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // Login finishes itself once the main screen is started.
        assertTrue(login.isFinishing());
        // The token saved on the device must be the one the store issued for this user.
        String token = store.userByPhone(phone).userToken;
        assertNotNull(token);
        assertEquals(token, prefs("userLogin").getString("userToken", null));
        assertEquals(phone, prefs("userLogin").getString("phone", null));
        assertTrue(prefs("userLogin").getBoolean("autoLogin", false));
        assertFalse(prefs("userLogin").contains("pwd"));

        // The home tab asks for the device's faults with the stored token.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        // The bell turns to the msg icon only after the faults reply has come back.
        assertTrue(waitFor(() -> bellRings(activity)));
    }

    private static boolean bellRings(Activity main) {
        ImageView bell = main.findViewById(R.id.msg_image);
        // Compares the resource Robolectric recorded for the bell's drawable with R.mipmap.msg.
        return shadowOf(bell.getDrawable()).getCreatedFromResId() == R.mipmap.msg;
    }

    @Test
    public void forgottenPasswordReplacesTheOldOne() {
        String phone = TestUtil.newPhone();
        store.addUser(phone, "oldpass");
        LoginActivity login = loginScreen();
        click(login, R.id.rel_forget_pass);
        Intent forget = waitForStartedActivity();
        assertEquals(ForgetPassActivity.class.getName(), forget.getComponent().getClassName());

        ForgetPassActivity activity = Robolectric.buildActivity(ForgetPassActivity.class, forget).setup().get();
        // The code is requested on the forgot-password screen itself.
        String code = requestCode(activity, phone);
        type(activity, R.id.tv_code, code);
        type(activity, R.id.tv_pwd, "newpass");
        click(activity, R.id.btn_submit);
        assertTrue(waitForToast("密码修改成功，请登录"));
        assertTrue(activity.isFinishing());

        // A fresh login screen for each attempt, so the two logins cannot affect each other; the
        // old password must now be refused.
        logIn(loginScreen(), phone, "oldpass");
        assertRefused();
        logIn(loginScreen(), phone, "newpass");
        assertEquals(MainActivity.class.getName(), waitForStartedActivity().getComponent().getClassName());
    }

    @Test
    public void logOutKeepsOnlyThePhone() {
        Store.User user = TestUtil.loginNewUser();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.radio_my);
        // Lets the tab switch finish before the exit button is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        click(main, R.id.btn_exit_login);
        // The confirmation is the most recent dialog Robolectric recorded.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定要退出登录吗？", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        dialog.findViewById(R.id.tv_commit).performClick();

        Intent next = TestUtil.nextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Exactly one entry is left in userLogin, the phone, while wx_userLogin is emptied.
        assertEquals(1, prefs("userLogin").getAll().size());
        assertEquals(user.phone, prefs("userLogin").getString("phone", null));
        assertTrue(prefs("wx_userLogin").getAll().isEmpty());
        assertTrue(main.isFinishing());
    }

    @Test
    public void updateCheckOffersANewerVersion() throws Exception {
        TestUtil.loginNewUser();
        synchronized (store) {
            // One above the installed versionCode, the smallest value that UpdateManager's
            // strictly-greater check treats as newer.
            store.version.versionCode = appVersionCode() + 1;
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The prompt appears only after the version reply arrives, so the test waits for any
        // dialog.
        assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("发现新版本", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        String notes = ((TextView) dialog.findViewById(R.id.tv_msg)).getText().toString();
        // The message must show the release text without raw <p> tags.
        assertTrue(notes, notes.contains("新增飞机救援服务") && !notes.contains("<p>"));

        // Commit downloads the package and hands it to the installer.
        dialog.findViewById(R.id.btn_commit).performClick();
        // The download goes through the stub backend and ends in the installer intent.
        Intent install = waitForStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void updateCheckIsSilentWhenNotNewer() throws Exception {
        Store.User user = TestUtil.loginNewUser();
        store.setDevice(user.phone, new Store.Trouble("P0300", "发动机缺火", "2024-05-01 08:00:00"));
        synchronized (store) {
            // An equal versionCode must not prompt.
            store.version.versionCode = appVersionCode();
        }
        // Requests run at once, so their replies wait on the main looper when setup() returns
        // (the version's first; the home tab's bell shows the later one arrived).
        RxJavaHooks.setOnIOScheduler(s -> Schedulers.immediate());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Delivers the queued replies in order; once the bell shows, the version reply has already
        // been handled.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(bellRings(main));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    private static int appVersionCode() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The same versionCode that UpdateManager reads for the installed app.
        return app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
    }

    // ---- the rules the jobs rest on ----

    @Test
    public void registerFormChecks() {
        LoginActivity login = loginScreen();
        click(login, R.id.rel_register_menu);
        // One digit short of eleven, so the code request is refused and the store issues no code.
        type(login, R.id.tv_phone, "1381234567");
        click(login, R.id.btn_code);
        assertEquals("手机号码输入有误", lastToast());
        assertNull(store.smsCode("1381234567"));

        // Required fields are checked in the order phone, code, password, and each click reports
        // only the first one missing.
        type(login, R.id.tv_phone, "");
        click(login, R.id.btn_register);
        assertEquals("请输入手机号码", lastToast());
        type(login, R.id.tv_phone, "13812345678");
        click(login, R.id.btn_register);
        assertEquals("请输入验证码", lastToast());
        type(login, R.id.tv_code, "123456");
        click(login, R.id.btn_register);
        assertEquals("请输入密码", lastToast());
        // None of the refused attempts created the user.
        assertNull(store.userByPhone("13812345678"));
    }

    @Test
    public void registerRefusesWrongCode() {
        LoginActivity login = loginScreen();
        click(login, R.id.rel_register_menu);
        String phone = TestUtil.newPhone();
        String code = requestCode(login, phone);
        // Any six-digit code other than the one issued.
        type(login, R.id.tv_code, code.equals("000000") ? "111111" : "000000");
        type(login, R.id.tv_pwd, "secret1");
        click(login, R.id.btn_register);
        assertTrue(waitForToast("验证码错误!"));
        assertNull(store.userByPhone(phone));
        assertEquals(View.VISIBLE, login.findViewById(R.id.ll_register).getVisibility());
    }

    @Test
    public void loginFormChecksAndWrongPassword() {
        String phone = TestUtil.newPhone();
        store.addUser(phone, "secret1");
        LoginActivity login = loginScreen();
        click(login, R.id.btn_login);
        assertEquals("请输入手机号码", lastToast());
        type(login, R.id.phone, phone);
        click(login, R.id.btn_login);
        assertEquals("请输入密码", lastToast());

        // Right phone, wrong password: the login is refused, no token is issued by the store, and
        // none is saved.
        logIn(login, phone, "wrong");
        assertRefused();
        assertFalse(login.isFinishing());
        assertFalse(prefs("userLogin").contains("userToken"));
        assertNull(store.userByPhone(phone).userToken);
    }

    @Test
    public void forgetPassFormChecksAndWrongCode() {
        ForgetPassActivity forget = Robolectric.buildActivity(ForgetPassActivity.class).setup().get();
        // Eleven digits but starting with 2, so the format check fails.
        type(forget, R.id.tv_phone, "23812345678");
        click(forget, R.id.btn_code);
        assertEquals("手机号码输入有误", lastToast());

        type(forget, R.id.tv_phone, "");
        click(forget, R.id.btn_submit);
        assertEquals("请输入手机号码", lastToast());
        type(forget, R.id.tv_phone, "13812345678");
        click(forget, R.id.btn_submit);
        assertEquals("请输入验证码", lastToast());
        type(forget, R.id.tv_code, "123456");
        click(forget, R.id.btn_submit);
        assertEquals("请输入密码", lastToast());

        // The password is filled first, so in the last attempt only the code is wrong.
        type(forget, R.id.tv_pwd, "newpass");
        String phone = TestUtil.newPhone();
        store.addUser(phone, "oldpass");
        String code = requestCode(forget, phone);
        type(forget, R.id.tv_code, code.equals("000000") ? "111111" : "000000");
        click(forget, R.id.btn_submit);
        assertTrue(waitForToast("验证码错误!"));
        // The wrong code leaves the old password in place and the screen open.
        assertEquals("oldpass", store.userByPhone(phone).pwd);
        assertFalse(forget.isFinishing());
    }
}
