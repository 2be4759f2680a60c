package com.telmelor.aosm.app.projectlibrary;

import com.telmelor.aosm.app.index.ApiClient;
import com.telmelor.aosm.lib.base.mvpbase.BaseModel;

import org.simple.eventbus.EventBus;

import rx.Subscriber;

/**
 * Relays findLib results over EventBus: the reply on tag "FINDLIB" and the error text on
 * "FINDLIB_ERROR". Subscribers receive them only when their tags match exactly.
 */
public class FindLibModel extends BaseModel {
    public void search(String url, String userid, String searchId) {
        ApiClient.getInstance().findLib(url, userid, searchId, new Subscriber() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable throwable) {
                EventBus.getDefault().post(throwable.toString(), "FINDLIB_ERROR");
            }

            @Override
            public void onNext(Object o) {
                String content = (String) o;
                a(content);
            }

            public void a(String content) {
                EventBus.getDefault().post(content, "FINDLIB");
            }
        });
    }
}
