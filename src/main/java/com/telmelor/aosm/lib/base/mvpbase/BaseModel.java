package com.telmelor.aosm.lib.base.mvpbase;

/**
 * @描述 MVP中的 M
 */
public class BaseModel  {

}
