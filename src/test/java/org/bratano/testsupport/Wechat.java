package org.bratano.testsupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.bratano.app.wxapi.WXEntryActivity;
import org.robolectric.RuntimeEnvironment;

/** Test helper: plays WeChat's part towards the app. */
public final class Wechat {

    private Wechat() {
    }

    /**
     * Answers the app's SendAuth.Req with a SendAuth.Resp, sent to the app's WXEntryActivity by the SDK's
     * own channel (MMessageActV2 adds the _mmessage_* extras and checksum); returns the started intent.
     */
    public static Intent answers(int errCode, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        resp.state = "wx_login_duzun";
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.targetClassName = WXEntryActivity.class.getName();
        args.content = "weixin://sendresp";
        args.bundle = bundle;
        // Sent as WeChat's package sends it (the sender's package goes into _mmessage_appPackage).
        Context wechat = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        };
        assertTrue(MMessageActV2.send(wechat, args));
        Intent intent = TestUtil.nextStartedActivity();
        assertEquals("com.tencent.mm", intent.getStringExtra("_mmessage_appPackage"));
        assertEquals(WXEntryActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }
}
