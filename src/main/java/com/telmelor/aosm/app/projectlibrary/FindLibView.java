/*
 * Callbacks a presenter uses to pass reply or error text to a screen.
 */
package com.telmelor.aosm.app.projectlibrary;

import com.telmelor.aosm.lib.base.mvpbase.Contracts;

public interface FindLibView extends Contracts.PageViewContract {
    void showResult(String content);

    void showError(String content);
}
