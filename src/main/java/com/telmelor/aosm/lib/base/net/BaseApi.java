/*
 * Gives API classes one Retrofit setup: an OkHttp client with a 15 s connect and 30 s read
 * timeout, converters tried in order (plain strings and primitives first, then Gson JSON), and
 * RxJava Observable results. Each BaseApi object builds its own Retrofit; subclasses create
 * services from it and run their Observables through subscribe.
 */
package com.telmelor.aosm.lib.base.net;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BaseApi {
    public static final String BASE_URL = "http://api.example/appcustom/";

    protected Retrofit retrofit = new Retrofit.Builder()
            .baseUrl(BASE_URL)
            .client(new OkHttpClient.Builder().connectTimeout(15, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build())
            .addConverterFactory(ScalarsConverterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
            // Call callbacks (the avatar upload) on the main thread, as Retrofit does on a device; on
            // another JVM it would run them on OkHttp's thread
            .callbackExecutor(new Executor() {
                private final Handler mainHandler = new Handler(Looper.getMainLooper());

                @Override
                public void execute(Runnable command) {
                    mainHandler.post(command);
                }
            })
            .build();

    /**
     * Nothing is sent until subscribe: the request runs on an io thread, and onNext, onError and
     * onCompleted arrive on the main thread, so subscribers may update views.
     */
    protected <T> void subscribe(Observable<T> observable, Subscriber<? super T> subscriber) {
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }
}
