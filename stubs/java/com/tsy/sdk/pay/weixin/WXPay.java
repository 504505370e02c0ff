// Stand-in for com.tsy.sdk.pay.weixin.WXPay (the tsy pay SDK wrapper, which no registry serves here); written
// from the app's callers, not the real thing. A billing stand-in: no payment can be made here, so doPay always
// answers unpaid (onCancel, on the main thread). Nothing here can make a payment succeed.
package com.tsy.sdk.pay.weixin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class WXPay {

    public interface WXPayResultCallBack {
        void onSuccess();

        void onError(int error_code);

        void onCancel();
    }

    private static WXPay instance;

    private WXPay() {
    }

    // The first call sets up the instance; later calls keep it.
    public static void init(Context context, String wxAppId) {
        if (instance == null) {
            instance = new WXPay();
        }
    }

    public static WXPay getInstance() {
        return instance;
    }

    public void doPay(String payParam, final WXPayResultCallBack callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCancel();
            }
        });
    }
}
