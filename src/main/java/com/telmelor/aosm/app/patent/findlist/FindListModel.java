/*
 * Requests a page of inspiration results through ApiClient and republishes the outcome on
 * EventBus, where FindListPresenter picks it up. The response string goes under the tag
 * findInspiration, and the error text, also written to the log, under findInspiration_error.
 * Paging values are passed through as strings without checks.
 */
package com.telmelor.aosm.app.patent.findlist;

import com.telmelor.aosm.app.index.ApiClient;
import com.telmelor.aosm.lib.base.mvpbase.BaseModel;
import com.telmelor.aosm.lib.base.util.LogUtils;

import org.simple.eventbus.EventBus;

import rx.Subscriber;

/**
 * 查看更多列表
 */
public class FindListModel extends BaseModel {

    public void search(String token, String userid, String pageTotal, String pageRow, String pageNo,
                       String problem, String means) {
        ApiClient.getInstance().findInspiration(token, userid, pageTotal, pageRow, pageNo, problem, means, new Subscriber() {

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                EventBus.getDefault().post(e.toString(), "findInspiration_error");
                LogUtils.log(e.toString());
            }

            @Override
            public void onNext(Object o) {
                // The item is cast to String, so the client must emit the response as a String.
                postResult((String) o);
            }
            public void postResult(String s) {
                EventBus.getDefault().post(s, "findInspiration");
            }
        });
    }
}
