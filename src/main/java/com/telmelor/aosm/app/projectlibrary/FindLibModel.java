/*
 * Fetches the user's saved picks for a library type and hands the outcome to whatever listens on
 * the default EventBus: the reply text goes out under the tag "FINDLIB" and the error's text under
 * "FINDLIB_ERROR". Nothing is returned or kept here.
 */
package com.telmelor.aosm.app.projectlibrary;

import com.telmelor.aosm.app.index.ApiClient;
import com.telmelor.aosm.lib.base.mvpbase.BaseModel;

import org.simple.eventbus.EventBus;

import rx.Subscriber;

public class FindLibModel extends BaseModel {
    public void search(String libType, String userId, String token) {
        ApiClient.getInstance().findLib(libType, userId, token, new Subscriber() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable throwable) {
                EventBus.getDefault().post(throwable.toString(), "FINDLIB_ERROR");
            }

            @Override
            public void onNext(Object o) {
                postResult((String) o);
            }

            public void postResult(String content) {
                EventBus.getDefault().post(content, "FINDLIB");
            }
        });
    }
}
