package com.telmelor.aosm.lib.base.mvpbase;

/**
 * @描述 基础契约
 */
public interface BaseContract {
}
