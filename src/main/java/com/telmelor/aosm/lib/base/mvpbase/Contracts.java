/*
 * Groups empty marker interfaces for page views and page contracts.
 */
package com.telmelor.aosm.lib.base.mvpbase;

public class Contracts {
    public interface PageViewContract extends BaseView {

    }
    /**
     * @描述 契约接口
     */

    public interface PageContract extends BaseContract {

    }
}
