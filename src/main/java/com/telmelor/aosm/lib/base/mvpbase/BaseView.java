package com.telmelor.aosm.lib.base.mvpbase;

/**
 * The view a page hands its presenter (getBaseView / getPageView).
 */
public interface BaseView extends PageView {
}
