/*
 * View contract for the discover page; it adds nothing to the page view contract.
 */
package com.telmelor.aosm.app.discover;

import com.telmelor.aosm.lib.base.mvpbase.Contracts;

public interface DiscoverView extends Contracts.PageViewContract {
}
