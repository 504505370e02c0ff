package org.bratano.wechat;

import static org.bratano.testsupport.TestUtil.click;
import static org.bratano.testsupport.TestUtil.lastToast;
import static org.bratano.testsupport.TestUtil.nextStartedActivity;
import static org.bratano.testsupport.TestUtil.paySheet;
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

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.bratano.app.ArffPayActivity;
import org.bratano.app.BoundPhoneActivity;
import org.bratano.app.LoginActivity;
import org.bratano.app.MainActivity;
import org.bratano.app.R;
import org.bratano.app.wxapi.WXEntryActivity;
import org.bratano.testsupport.Backend;
import org.bratano.testsupport.TestUtil;
import org.bratano.testsupport.Wechat;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubserver.Store;
import stubserver.WxApi;

/** Issue 13: WeChat login, first-time register with a phone, binding WeChat to the account, cancel. */
@RunWith(RobolectricTestRunner.class)
public class WechatTest {

    /**
     * The Backend store of the current test; the tests bind users in it and read users, tokens and
     * orders back from it.
     */
    private Store store;

    @Before
    public void setUp() {
        Backend.reset();
        // Read after the reset, so the field holds the store in use for this test.
        store = Backend.store();
    }

    /** WeChat answers the app's sign-in request; the WXEntryActivity it started. */
    private static WXEntryActivity wechatAnswers(int errCode, String code) {
        // setup() runs onCreate and onResume, so the entry screen handles the answer while it is
        // being built.
        return Robolectric.buildActivity(WXEntryActivity.class, Wechat.answers(errCode, code)).setup().get();
    }

    private static void assertStarted(Class<?> screen, Intent intent) {
        // Checks for null first, so a missing start fails with "nothing started" and not with a
        // NullPointerException from getComponent.
        assertNotNull("nothing started", intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    /** The login screen's WeChat button: sendReq finds no WeChat app here, and the screen closes. */
    private static void tapWechatLogin() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.btn_wechat_login);
        assertTrue(login.isFinishing());
    }

    /** An address where no server listens: every request fails as with no network. */
    private static final String NO_NETWORK = "http://127.0.0.1:1";

    /**
     * WeChat answers OK; the first `replies` of the sign-in's requests are answered, then the network is
     * gone. The stand-in answers nothing while its store is held, so no next request leaves too early.
     */
    private WXEntryActivity signInLosingNetworkAfter(int replies) throws InterruptedException {
        String server = System.getProperty("bratano.server");
        WXEntryActivity entry;
        synchronized (store) {
            if (replies == 0) {
                // With no replies wanted, the address is switched before the first request leaves,
                // so even that one fails.
                System.setProperty("bratano.server", NO_NETWORK);
            }
            entry = wechatAnswers(BaseResp.ErrCode.ERR_OK, "auth-lost");
        }
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // For each wanted reply, waits until the main looper has a task queued, polling every 20
        // ms for at most 500 tries (about 10 s) before going on.
        for (int i = 1; i <= replies; i++) {
            for (int t = 0; main.isIdle() && t < 500; t++) {
                Thread.sleep(20);
            }
            if (i < replies) {
                synchronized (store) {
                    main.idle();
                }
            }
        }
        System.setProperty("bratano.server", NO_NETWORK);
        assertTrue(waitFor(entry::isFinishing));
        System.setProperty("bratano.server", server);
        return entry;
    }

    /**
     * Builds the phone-binding screen directly, without a WeChat answer. The openId is the unionId
     * with an "o-" prefix, e.g. "u-checks" gives "o-u-checks"; there are no headImg or province
     * extras.
     */
    private static BoundPhoneActivity boundPhoneScreen(String unionId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BoundPhoneActivity.class);
        intent.putExtra("unionId", unionId);
        intent.putExtra("openId", "o-" + unionId);
        intent.putExtra("nickName", "车友");
        return Robolectric.buildActivity(BoundPhoneActivity.class, intent).setup().get();
    }

    // ---- the jobs ----

    @Test
    public void boundWechatLogsInAndMyTabShowsItsNickname() {
        String code = "auth-login";
        Store.User user = TestUtil.register(TestUtil.newPhone(), TestUtil.PASSWORD);
        // Binds this user to the unionId and openId that an answer with this code maps to, so the
        // answer below belongs to a known user.
        store.bindWechat(user, WxApi.unionIdFor(code), WxApi.openIdFor(code), "旧昵称", "");

        // The login button is tapped first, as in the app, before WeChat answers.
        tapWechatLogin();
        WXEntryActivity entry = wechatAnswers(BaseResp.ErrCode.ERR_OK, code);
        Intent main = waitForStartedActivity();
        assertStarted(MainActivity.class, main);
        assertTrue(entry.isFinishing());
        assertNotNull(user.userToken);
        // The token the server gave the user is the one saved in the login preferences, together
        // with autoLogin and the bind flag.
        assertEquals(user.userToken, prefs("userLogin").getString("userToken", null));
        assertTrue(prefs("userLogin").getBoolean("autoLogin", false));
        assertEquals(1, prefs("userLogin").getInt("isBindWechat", 0));
        String nickName = prefs("wx_userLogin").getString("nickName", "");
        // The nickname comes from WeChat's user info, not from the one stored with the binding
        // ("旧昵称").
        assertTrue(nickName, nickName.startsWith("微信用户"));
        assertEquals(WxApi.unionIdFor(code), prefs("wx_userLogin").getString("unionid", null));
        assertEquals(WxApi.openIdFor(code), prefs("wx_userLogin").getString("openId", null));

        MainActivity screen = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        click(screen, R.id.radio_my);
        // Runs the work the tab click posted before the name is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(nickName, text(screen, R.id.tv_name));
    }

    @Test
    public void firstWechatLoginRegistersAPhoneAccount() {
        String code = "auth-first";
        tapWechatLogin();
        WXEntryActivity entry = wechatAnswers(BaseResp.ErrCode.ERR_OK, code);
        Intent bound = waitForStartedActivity();
        assertStarted(BoundPhoneActivity.class, bound);
        // The backend knows no user for this WeChat, so it refuses the login and the app moves to
        // registration with WeChat's profile in the extras.
        assertEquals("用户不存在或账户密码有误！", lastToast());
        assertTrue(entry.isFinishing());
        assertFalse(prefs("userLogin").contains("userToken"));
        assertEquals(WxApi.unionIdFor(code), bound.getStringExtra("unionId"));
        assertEquals(WxApi.openIdFor(code), bound.getStringExtra("openId"));
        String nickName = bound.getStringExtra("nickName");
        assertTrue(nickName, nickName.startsWith("微信用户"));
        // The avatar URL ends in the unionId plus ".png".
        assertTrue(bound.getStringExtra("headImg").endsWith(WxApi.unionIdFor(code) + ".png"));
        assertFalse(bound.getStringExtra("province").isEmpty());

        BoundPhoneActivity screen = Robolectric.buildActivity(BoundPhoneActivity.class, bound).setup().get();
        // Coming from a WeChat login, the screen is titled 注册.
        assertEquals("注册", text(screen, R.id.title_text));
        String phone = TestUtil.newPhone();
        type(screen, R.id.tv_code, requestCode(screen, phone));
        type(screen, R.id.tv_pwd, "secret1");
        click(screen, R.id.btn_bound);
        assertTrue(waitForToast("注册并绑定成功"));
        assertStarted(LoginActivity.class, nextStartedActivity());
        Store.User user = store.userByPhone(phone);
        assertEquals("secret1", user.pwd);
        assertEquals(WxApi.unionIdFor(code), user.unionId);
        assertEquals(1, user.isBindWechat);
        // The account takes the nickname from the WeChat extras.
        assertEquals(nickName, user.nickName);
        assertEquals(nickName, prefs("wx_userLogin").getString("nickName", null));
        assertEquals(bound.getStringExtra("province"), prefs("wx_userLogin").getString("province", null));
        assertFalse(prefs("userLogin").contains("userToken"));

        // The next WeChat login logs this account in.
        wechatAnswers(BaseResp.ErrCode.ERR_OK, code);
        assertStarted(MainActivity.class, waitForStartedActivity());
        assertEquals(user.userToken, prefs("userLogin").getString("userToken", null));
    }

    @Test
    public void loggedInUserBindsWechatFromTheMyTab() {
        Store.User user = TestUtil.loginNewUser();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.radio_my);
        shadowOf(Looper.getMainLooper()).idle();
        // With the user logged in, this row starts a bind rather than a login.
        click(main, R.id.rel_wx_bind);

        String code = "auth-bind";
        WXEntryActivity entry = wechatAnswers(BaseResp.ErrCode.ERR_OK, code);
        assertTrue(waitForToast("绑定成功"));
        assertTrue(entry.isFinishing());
        assertEquals(WxApi.unionIdFor(code), user.unionId);
        assertEquals(1, user.isBindWechat);
        assertEquals(1, prefs("userLogin").getInt("isBindWechat", 0));
        String nickName = prefs("wx_userLogin").getString("nickName", "");
        assertTrue(nickName, nickName.startsWith("微信用户"));
        assertEquals(nickName, user.nickName);

        // The vehicle-condition page now loads.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(again, R.id.radio_veh_condition);
        shadowOf(Looper.getMainLooper()).idle();
        WebView page = again.findViewById(R.id.wv_veh_condition);
        // The page URL carries the user's phone and token as query parameters.
        assertEquals("https://obd.example/obd/driveData?phone=" + user.phone + "&userToken=" + user.userToken,
                shadowOf(page).getLastLoadedUrl());

        // WeChat Pay goes straight to the payment (the billing stand-in answers unpaid).
        ArffPayActivity pay = Robolectric.buildActivity(ArffPayActivity.class).setup().get();
        GridView grid = pay.findViewById(R.id.choose_price);
        // Waits until the price grid has all six choices.
        assertTrue(waitFor(() -> grid.getChildCount() == 6));
        type(pay, R.id.tv_name, "张三");
        type(pay, R.id.tv_phone, "13800000000");
        type(pay, R.id.tv_idenCard, "110101199001011234");
        click(pay, R.id.tv_startDay);
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(waitFor(() -> ((TextView) pay.findViewById(R.id.tv_startDay)).length() > 0));
        click(pay, R.id.btn_confirm_pay);
        View sheet = paySheet();
        sheet.findViewById(R.id.rb_wechat).performClick();
        ShadowDialog.reset();
        sheet.findViewById(R.id.item_pay).performClick();
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(waitForToast("支付取消"));
        // The order stored with this payment carries pay type 6.
        assertEquals(6, store.arffOrders.get(0).payType);
    }

    @Test
    public void cancelOrDenialInWechatClosesAndStoresNothing() {
        Store.User user = TestUtil.loginNewUser();
        for (int errCode : new int[] {BaseResp.ErrCode.ERR_USER_CANCEL, BaseResp.ErrCode.ERR_AUTH_DENIED}) {
            // An answer with no auth code: the screen must close and start nothing.
            WXEntryActivity entry = wechatAnswers(errCode, null);
            assertTrue(entry.isFinishing());
            assertNull(nextStartedActivity());
        }
        // The SDK took both answers and handed them to onResp (it did not refuse the intent).
        assertTrue(ShadowLog.getLogsForTag("WXLogin").isEmpty());
        assertEquals(2, ShadowLog.getLogsForTag("carTypeInfo").stream()
                .filter(log -> log.msg.startsWith("wechat login====")).count());
        // Leaves time for any late work before checking that nothing was stored.
        TestUtil.idleFor(300);
        assertTrue(store.wxTokens.isEmpty());
        assertNull(user.unionId);
        assertEquals(0, prefs("userLogin").getInt("isBindWechat", -1));
        assertEquals("", prefs("wx_userLogin").getString("nickName", null));
        assertFalse(prefs("wx_userLogin").contains("unionid"));
    }

    @Test
    public void lostNetworkDuringSignInSaysSoAndCloses() throws InterruptedException {
        // No access token, no WeChat user info, no login at the backend.
        signInLosingNetworkAfter(0);
        assertEquals("获取微信信息失败", lastToast());
        // Clears the toasts, so the next lastToast can only come from the next sign-in and not
        // from this one.
        ShadowToast.reset();
        signInLosingNetworkAfter(1);
        assertEquals("获取微信信息失败", lastToast());
        signInLosingNetworkAfter(2);
        assertEquals("登录失败", lastToast());
        assertNull(nextStartedActivity());
        assertFalse(prefs("userLogin").contains("userToken"));

        // A logged-in user's bind request.
        Store.User user = TestUtil.loginNewUser();
        // For a logged-in user the third request is the bind, so the failure toast is 绑定失败.
        signInLosingNetworkAfter(2);
        assertEquals("绑定失败", lastToast());
        assertNull(user.unionId);
        assertEquals(0, prefs("userLogin").getInt("isBindWechat", -1));
    }

    // ---- the rules they rest on ----

    @Test
    public void afterLogoutWechatLogsInInsteadOfBindingAndUnknownWechatGets30004() {
        Store.User user = TestUtil.loginNewUser();
        // What logout leaves: only the phone.
        prefs("userLogin").edit().clear().putString("phone", user.phone).commit();
        prefs("wx_userLogin").edit().clear().commit();

        // The WeChat is bound to no one, so the answer leads to registration and nothing is bound
        // to the old user.
        wechatAnswers(BaseResp.ErrCode.ERR_OK, "auth-unknown");
        assertStarted(BoundPhoneActivity.class, waitForStartedActivity());
        assertEquals("用户不存在或账户密码有误！", lastToast());
        assertNull(user.unionId);
        assertEquals(0, user.isBindWechat);
        assertFalse(prefs("userLogin").contains("userToken"));
        assertFalse(prefs("userLogin").getBoolean("autoLogin", false));
    }

    @Test
    public void wechatBoundToAnotherUserIsRefusedWith30005() {
        String code = "auth-taken";
        Store.User other = TestUtil.register(TestUtil.newPhone(), "other1");
        store.bindWechat(other, WxApi.unionIdFor(code), WxApi.openIdFor(code), "别人", "");
        Store.User user = TestUtil.loginNewUser();

        // The user is logged in, so this is a bind request for a WeChat that another account
        // already holds.
        WXEntryActivity entry = wechatAnswers(BaseResp.ErrCode.ERR_OK, code);
        assertTrue(waitForToast("该微信已被绑定!"));
        assertTrue(entry.isFinishing());
        assertNull(nextStartedActivity());
        assertNull(user.unionId);
        assertEquals(0, user.isBindWechat);
        // The other account keeps the WeChat and its own nickname, and the local preferences stay
        // as they were.
        assertEquals(other, store.userByUnionId(WxApi.unionIdFor(code)));
        assertEquals("别人", other.nickName);
        assertEquals(0, prefs("userLogin").getInt("isBindWechat", -1));
        assertEquals("", prefs("wx_userLogin").getString("nickName", null));
    }

    @Test
    public void boundPhoneChecksEachFieldAndRefusesWrongCode() {
        BoundPhoneActivity screen = boundPhoneScreen("u-checks");
        // Ten digits: the code request is refused before any SMS code is stored.
        type(screen, R.id.tv_phone, "1381234567");
        click(screen, R.id.btn_code);
        assertEquals("手机号码输入有误", lastToast());
        assertNull(store.smsCode("1381234567"));

        // Fields are checked in order: phone, code, password. Each toast names the first one that
        // is missing.
        type(screen, R.id.tv_phone, "");
        click(screen, R.id.btn_bound);
        assertEquals("请输入手机号码", lastToast());
        type(screen, R.id.tv_phone, "13812345678");
        click(screen, R.id.btn_bound);
        assertEquals("请输入验证码", lastToast());
        type(screen, R.id.tv_code, "123456");
        click(screen, R.id.btn_bound);
        assertEquals("请输入密码", lastToast());
        assertNull(store.userByPhone("13812345678"));

        String phone = TestUtil.newPhone();
        String code = requestCode(screen, phone);
        // After a code request the button shows a 60-second countdown and cannot be clicked.
        assertEquals("60s", text(screen, R.id.btn_code));
        assertFalse(screen.findViewById(R.id.btn_code).isClickable());
        // Types a code that cannot match the real one: "111111" when the real code is "000000",
        // otherwise "000000".
        type(screen, R.id.tv_code, code.equals("000000") ? "111111" : "000000");
        type(screen, R.id.tv_pwd, "secret1");
        click(screen, R.id.btn_bound);
        assertTrue(waitForToast("验证码错误!"));
        assertNull(store.userByPhone(phone));
        assertNull(store.userByUnionId("u-checks"));
        // Moving the main looper on by 60 s ends the countdown, so the button takes its label back
        // and can be clicked again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("获取验证码", text(screen, R.id.btn_code));
        assertTrue(screen.findViewById(R.id.btn_code).isClickable());

        // With no network, binding says it failed and the screen stays for another try.
        System.setProperty("bratano.server", NO_NETWORK);
        click(screen, R.id.btn_bound);
        assertTrue(waitForToast("注册并绑定失败"));
        Backend.start();
        // After the failure nothing was started and the screen stays open for another try.
        assertNull(nextStartedActivity());
        assertFalse(screen.isFinishing());
    }
}
