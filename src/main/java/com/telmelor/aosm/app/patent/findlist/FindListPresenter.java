/*
 * Forwards a paged inspiration query to the model and hands whatever string the model publishes on
 * EventBus to the view. The string goes to the result or error method according to its tag.
 */
package com.telmelor.aosm.app.patent.findlist;

import com.telmelor.aosm.lib.base.mvpbase.BasePresenter;
import com.telmelor.aosm.lib.base.mvpbase.Contracts;

import org.simple.eventbus.Subscriber;

/**
 * 查看更多
 */
public class FindListPresenter extends BasePresenter<FindListModel, FindListView> implements Contracts.PageContract {
    public FindListPresenter() {
    }

    public void loadInspiration(String token, String userid, String pageTotal, String pageRow, String pageNo,
                           String problem, String means) {
        this.model.search(token, userid, pageTotal, pageRow, pageNo, problem, means);
    }

    /**
     * These tags must equal the ones FindListModel posts, or nothing is delivered.
     */
    @Subscriber(tag = "findInspiration_error")
    private void findInspiration_error(String result) {
        getView().showError(result);
    }

    @Subscriber(tag = "findInspiration")
    private void findInspiration(String result) {
        getView().showResult(result);
    }

}
