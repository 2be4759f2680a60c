package com.telmelor.aosm.app.patent.patent_index_fragment;

import com.telmelor.aosm.lib.base.mvpbase.BasePresenter;
import com.telmelor.aosm.lib.base.mvpbase.Contracts;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.Subscriber;

import java.util.ArrayList;
import java.util.List;

/**
 * 最近搜索
 */
public class SearchHistoryPresenter extends BasePresenter<SearchHistoryModel, SearchHistoryView> implements Contracts.PageContract {
    public SearchHistoryPresenter() {
    }

    /**
     * The reply arrives through the tagged handlers below, not as a return value.
     */
    public void loadSearchHistory(String userId, String token) {
        this.model.search(userId, token);
    }

    @Subscriber(tag = "searchHistory_error")
    private void searchHistory_error(String result) {
        getView().showSearchError(result);
    }

    @Subscriber(tag = "searchHistory")
    private void searchHistory(String result) {
        getView().showSearchHistory(result);
    }

    /**
     * The recent search expressions of a {"success":true,"data":["...", ...]} reply, newest first.
     * Never returns null: a failed or unreadable reply gives an empty list.
     */
    public static List<String> parseHistoryList(String result) {
        List<String> words = new ArrayList<>();
        if (result == null) {
            return words;
        }
        try {
            JSONObject reply = new JSONObject(result);
            JSONArray data = reply.optJSONArray("data");
            if (Boolean.parseBoolean(reply.optString("success")) && data != null) {
                for (int i = 0; i < data.length(); i++) {
                    if (data.optString(i).trim().length() > 0) {
                        words.add(data.optString(i));
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return words;
    }
}
