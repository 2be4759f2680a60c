/*
 * Declares the two callbacks the presenter uses to report the outcome of a column load.
 */
package com.telmelor.aosm.app.news.index;

import com.telmelor.aosm.lib.base.mvpbase.Contracts;

public interface NewsIndexView extends Contracts.PageViewContract {

	void showError(String error);

	void showColumns(String data);

}
