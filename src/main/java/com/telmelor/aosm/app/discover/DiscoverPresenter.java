/*
 * Presenter joining DiscoverModel and DiscoverView, with no behaviour beyond BasePresenter and the
 * page contract.
 */
package com.telmelor.aosm.app.discover;

import com.telmelor.aosm.lib.base.mvpbase.BasePresenter;
import com.telmelor.aosm.lib.base.mvpbase.Contracts;

public class DiscoverPresenter extends BasePresenter<DiscoverModel, DiscoverView> implements Contracts.PageContract {
}
