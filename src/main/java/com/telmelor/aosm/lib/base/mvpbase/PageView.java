/*
 * Marker view type that presenters attach to through BasePresenter.
 */
package com.telmelor.aosm.lib.base.mvpbase;

public interface PageView extends MvpView {
}
