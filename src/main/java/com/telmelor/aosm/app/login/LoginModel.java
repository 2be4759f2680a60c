/*
 * Starts a login request through ApiClient and hands the outcome to the default EventBus instead
 * of returning it. Each value the request emits is cast to String, logged and posted under the tag
 * LOGIN. Any error is logged and its toString is posted under LOGIN_ERROR; LoginPresenter
 * subscribes to both tags.
 */
package com.telmelor.aosm.app.login;

import com.telmelor.aosm.app.index.ApiClient;
import com.telmelor.aosm.lib.base.mvpbase.BaseModel;
import com.telmelor.aosm.lib.base.util.LogUtils;

import org.simple.eventbus.EventBus;

import rx.Subscriber;

public class LoginModel extends BaseModel {

    public void login(String user,String pass){
        ApiClient.getInstance()
                .login(user, pass, new Subscriber() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.log(e.toString());
                        // The tag string must match the @Subscriber tag in LoginPresenter exactly,
                        // or the error text reaches no handler.
                        EventBus.getDefault().post(e.toString(),"LOGIN_ERROR");
                    }

                    @Override
                    public void onNext(Object o) {
                        // The raw Subscriber gives an Object; a value that is not a String makes
                        // this cast throw a ClassCastException inside onNext.
                        handleResponse((String) o);
                    }

                    public void handleResponse(final String s) {
                        LogUtils.log(s);
                        EventBus.getDefault().post(s,"LOGIN");
                    }
                });
    }
}
