package com.telmelor.aosm.app.patent.patent_index_fragment;

import com.telmelor.aosm.lib.base.mvpbase.Contracts;

/**
 * 最近搜索
 */
public interface SearchHistoryView extends Contracts.PageViewContract {
    /**
     * Gets the raw response text, while showSearchError gets the error's toString text.
     */
    void showSearchHistory(String result);

    void showSearchError(String error);
}
