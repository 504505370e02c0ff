// Stand-in for com.tsy.sdk.pay.alipay.Alipay (the tsy pay SDK wrapper, which no registry serves here); written
// from the app's callers, not the real thing. A billing stand-in: no payment can be made here, so doPay always
// answers unpaid (onCancel, on the main thread). Nothing here can make a payment succeed.
package com.tsy.sdk.pay.alipay;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class Alipay {

    public interface AlipayResultCallBack {
        void onSuccess();

        void onDealing();

        void onError(int error_code);

        void onCancel();
    }

    private final AlipayResultCallBack callback;

    public Alipay(Context context, String params, AlipayResultCallBack callback) {
        this.callback = callback;
    }

    public void doPay() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCancel();
            }
        });
    }
}
