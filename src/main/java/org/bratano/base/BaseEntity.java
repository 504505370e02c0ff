/*
 * Base for request descriptions: each subclass builds an Observable from an UploadService, and the
 * class also acts as an RxJava Func1 that unwraps an UploadResponse into its data list. It carries
 * the result listener and the lifecycle-aware activity for callers to read.
 */
package org.bratano.base;

import android.util.Log;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.util.List;

import org.bratano.model.UploadResponse;
import org.bratano.service.UploadService;
import org.bratano.util.HttpOnNextListener;

import rx.Observable;
import rx.functions.Func1;

public abstract class BaseEntity implements Func1<UploadResponse,List<String>> {
    private  HttpOnNextListener listener;
    public BaseEntity(HttpOnNextListener listener, RxAppCompatActivity rxAppCompatActivity) {
        this.listener = listener;
        this.rxAppCompatActivity = rxAppCompatActivity;
    }
    private RxAppCompatActivity rxAppCompatActivity;
    public void setRxAppCompatActivity(RxAppCompatActivity rxAppCompatActivity) {
        this.rxAppCompatActivity = rxAppCompatActivity;
    }

    public HttpOnNextListener getListener() {
        return listener;
    }

    public void setListener(HttpOnNextListener listener) {
        this.listener = listener;
    }

    public RxAppCompatActivity getRxAppCompatActivity() {
        return rxAppCompatActivity;
    }



    public abstract Observable getObservable(UploadService retrofitService);

    @Override
    public List<String> call(UploadResponse uploadResponse) {
        // Any status other than the string "10000" only logs the message; the data list is
        // returned either way, so callers still receive it.
        if (!uploadResponse.getStatus().equals("10000")) {
            Log.d("CarTypeInfo", uploadResponse.getMsg());
        }
        return uploadResponse.getData();
    }
}
