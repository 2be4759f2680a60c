/*
 * Requests the user's columns and republishes the result on the default EventBus instead of
 * returning it. Success posts the raw response string under getAllColumnSuccess, and failure posts
 * the error's toString under getAllColumnFail. Subscribers must match these tags exactly.
 */
package com.telmelor.aosm.app.news.index;

import com.telmelor.aosm.lib.base.mvpbase.BaseModel;

import org.simple.eventbus.EventBus;

import rx.Subscriber;

public class ColumnModel extends BaseModel {

    public void requestAllColumns(String token, String secretKey) {
        ColumnApi.getInstance().fetchColumns(token, secretKey, new Subscriber<String>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                EventBus.getDefault().post(e.toString(), "getAllColumnFail");
            }

            @Override
            public void onNext(String s) {
                postColumns(s);
            }

            public void postColumns(String data) {
                EventBus.getDefault().post(data, "getAllColumnSuccess");
            }
        });
    }
}
