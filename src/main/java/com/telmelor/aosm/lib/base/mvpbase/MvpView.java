package com.telmelor.aosm.lib.base.mvpbase;

/**
 * @描述 MVP视图接口
 */

public interface MvpView {
}
