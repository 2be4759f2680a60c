/*
 * Callbacks through which the creativity-score presenter hands the view the response text or the
 * error text.
 */
package com.telmelor.aosm.app.patent.creativitymark;

import com.telmelor.aosm.lib.base.mvpbase.Contracts;

/**
 * 创造力评分
 */
public interface CreativityMarkView extends Contracts.PageViewContract {
    public void showError(String error);
    public void showResult(String result);
}
