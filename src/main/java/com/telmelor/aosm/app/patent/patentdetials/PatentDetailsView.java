/*
 * Callbacks PatentDetailsPresenter uses to hand results to the screen: a success and an error
 * method for each of its three requests, each given a raw string.
 */
package com.telmelor.aosm.app.patent.patentdetials;

import com.telmelor.aosm.lib.base.mvpbase.Contracts;

public interface PatentDetailsView extends Contracts.PageViewContract{
    void showLoadError(String error);
    void showLoadSuccess(String result);
    void showCancelCollectError(String error);
    void showCancelCollectSuccess(String result);
    void showSendPdfSuccess(String result);
    void showSendPdfError(String error);

}
