/*
 * Receives either the raw inspiration response or the error text from FindListPresenter.
 */
package com.telmelor.aosm.app.patent.findlist;

import com.telmelor.aosm.lib.base.mvpbase.Contracts;

/**
 * 查看更多
 */
public interface FindListView extends Contracts.PageViewContract {
    void showResult(String result);

    void showError(String error);
}
