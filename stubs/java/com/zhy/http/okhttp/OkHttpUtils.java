// Stand-in for com.zhy.http.okhttp.OkHttpUtils (okhttputils, which no registry serves here); written from the
// app's callers, not the real thing. get().url().addParams().build().execute(callback) sends a GET with the
// parameters in the query through the app's one client (Constants.getHttpClient(), which follows the server
// setting) and answers on the main thread.
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.callback.StringCallback;

import org.bratano.util.Constants;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpUtils {

    public static Query get() {
        return new Query();
    }

    public static class Query {

        private String url;
        private final Map<String, String> params = new LinkedHashMap<>();

        public Query url(String url) {
            this.url = url;
            return this;
        }

        public Query addParams(String key, String val) {
            params.put(key, val);
            return this;
        }

        public PendingGet build() {
            HttpUrl.Builder builder = HttpUrl.parse(url).newBuilder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.addQueryParameter(entry.getKey(), entry.getValue());
            }
            return new PendingGet(new Request.Builder().url(builder.build()).get().build());
        }
    }

    public static class PendingGet {

        private final Request request;

        PendingGet(Request request) {
            this.request = request;
        }

        /**
         * Only onError or onResponse is ever called, always with id 0. The okhttputils RequestCall
         * also calls the callback before and after the request and passes the id set on the
         * builder.
         */
        public void execute(final StringCallback callback) {
            final Handler mainHandler = new Handler(Looper.getMainLooper());
            Constants.getHttpClient().newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    postError(mainHandler, callback, call, e);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    final String body;
                    try {
                        body = response.body().string();
                    } catch (IOException e) {
                        postError(mainHandler, callback, call, e);
                        return;
                    }
                    if (!response.isSuccessful()) {
                        postError(mainHandler, callback, call, new IOException("HTTP " + response.code()));
                        return;
                    }
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(body, 0);
                        }
                    });
                }
            });
        }

        private static void postError(Handler mainHandler, final StringCallback callback, final Call call,
                final Exception e) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(call, e, 0);
                }
            });
        }
    }
}
