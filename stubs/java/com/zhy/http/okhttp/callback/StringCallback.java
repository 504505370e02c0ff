// Stand-in for com.zhy.http.okhttp.callback.StringCallback (okhttputils, which no registry serves here); written
// from the app's callers, not the real thing. Receives a request's body as text, or its failure, on the main thread.
package com.zhy.http.okhttp.callback;

import okhttp3.Call;

public abstract class StringCallback {

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(String response, int id);
}
