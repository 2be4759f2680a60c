/*
 * Fetches the user's recent searches and hands the outcome to listeners through EventBus rather
 * than to the caller.
 */
package com.telmelor.aosm.app.patent.patent_index_fragment;

import com.telmelor.aosm.app.index.ApiClient;
import com.telmelor.aosm.lib.base.mvpbase.BaseModel;

import org.simple.eventbus.EventBus;

import rx.Subscriber;

/**
 * 最近搜索
 */
public class SearchHistoryModel extends BaseModel {

    /**
     * Results and errors come back only through the "searchHistory" and "searchHistory_error"
     * EventBus tags.
     */
    public void search(String userId, String token) {
        ApiClient.getInstance().getSearchHistory(userId, token, new Subscriber() {

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // Only the error's text is posted, not the Throwable itself.
                EventBus.getDefault().post(e.toString(), "searchHistory_error");
            }

            @Override
            public void onNext(Object o) {
                // The reply must be a String; any other type makes this cast fail.
                EventBus.getDefault().post((String) o, "searchHistory");
            }
        });
    }
}
