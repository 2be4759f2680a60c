/*
 * Passes the view's scoring request to the model and relays the model's EventBus results back to
 * the view. The model never calls the presenter directly, so the two are linked only by the tag
 * strings.
 */
package com.telmelor.aosm.app.patent.creativitymark;

import com.telmelor.aosm.lib.base.mvpbase.BasePresenter;
import com.telmelor.aosm.lib.base.mvpbase.Contracts;

import org.simple.eventbus.Subscriber;

/**
 * 创造力评分
 */
public class CreativityMarkPresenter extends BasePresenter<CreativityMarkModel, CreativityMarkView> implements Contracts.PageContract {
    public CreativityMarkPresenter() {
    }

    public void createMark(String token, String userid, String problem, String means, String industry, String asr_session) {
        this.model.search(token, userid, problem, means, industry, asr_session);
    }

    /**
     * This tag must match the one CreativityMarkModel posts, or the error never arrives here.
     */
    @Subscriber(tag = "CreatMarkError")
    private void CreatMarkError(String result) {
        getView().showError(result);
    }

    @Subscriber(tag = "CreatMarkSuccess")
    private void CreatMarkSuccess(String result) {
        getView().showResult(result);
    }

}
