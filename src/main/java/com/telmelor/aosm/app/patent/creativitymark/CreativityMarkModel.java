/*
 * Sends a creativity-scoring request through ApiClient and turns its callbacks into EventBus
 * posts. The response string goes out under the tag CreatMarkSuccess and the error's toString
 * under CreatMarkError, which CreativityMarkPresenter listens for.
 */
package com.telmelor.aosm.app.patent.creativitymark;

import com.telmelor.aosm.app.index.ApiClient;
import com.telmelor.aosm.lib.base.mvpbase.BaseModel;

import org.simple.eventbus.EventBus;

import rx.Subscriber;

/**
 * 创造力评分
 */
public class CreativityMarkModel extends BaseModel {

    public void search(String token, String userid, String problem, String means, String industry, String asr_session) {
        ApiClient.getInstance().getCreativityMark(token, userid, problem, means, industry, asr_session, new Subscriber() {

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                EventBus.getDefault().post(e.toString(), "CreatMarkError");
            }

            @Override
            public void onNext(Object o) {
                // The emitted item is cast to String, so the client must deliver the response as a
                // String.
                postResult((String) o);
            }
            public void postResult(String s) {
                EventBus.getDefault().post(s, "CreatMarkSuccess");
            }
        });
    }
}
