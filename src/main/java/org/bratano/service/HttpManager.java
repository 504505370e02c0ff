/*
 * Generic base for a manager bound to one Retrofit service interface S. The subclass passes the
 * class of S, and getHttpService creates the proxy on demand from a Retrofit shared by all
 * managers. getPostBody wraps a JSON string as a request body, and doHttpRequest subscribes the
 * caller's Subscriber to the proxy's Observable.
 */
package org.bratano.service;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import org.bratano.util.Constants;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The one request-building path of UserManager, VehManager and UploadManager: one Retrofit on
 * Constants.BASE_URL and Constants.getHttpClient(), a JSON body, and a request run on the io
 * scheduler whose results come back on the main thread.
 */
public abstract class HttpManager<S> {

    /**
     * Static, so every subclass and instance shares one Retrofit, and with it the one OkHttpClient
     * and its host-rewriting interceptor.
     */
    private static Retrofit retrofit;

    private final Class<S> serviceClass;

    /**
     * Built once per manager instance, on the first getHttpService call.
     */
    private S httpService;

    protected HttpManager(Class<S> serviceClass) {
        this.serviceClass = serviceClass;
    }

    private static synchronized Retrofit getRetrofit() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(Constants.BASE_URL)
                    .client(Constants.getHttpClient())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build();
        }
        return retrofit;
    }

    public synchronized S getHttpService() {
        if (httpService == null) {
            httpService = getRetrofit().create(serviceClass);
        }
        return httpService;
    }

    public RequestBody getPostBody(String json) {
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
    }

    /**
     * subscribeOn moves the HTTP call onto the io scheduler; observeOn delivers onNext, onError
     * and onCompleted on the main thread.
     */
    public <T> void doHttpRequest(Observable<T> observable, Subscriber<T> subscriber) {
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }
}
