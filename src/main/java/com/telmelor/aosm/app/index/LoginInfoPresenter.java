package com.telmelor.aosm.app.index;

import com.telmelor.aosm.lib.base.mvpbase.BaseModel;
import com.telmelor.aosm.lib.base.mvpbase.BasePresenter;
import com.telmelor.aosm.lib.base.mvpbase.Contracts;

/**
 * The main screen's presenter. The login-info upload it names is done by LocationHelper, so it
 * holds no calls of its own.
 */
public class LoginInfoPresenter extends BasePresenter<BaseModel, LoginInfoView> implements Contracts.PageContract {
}
