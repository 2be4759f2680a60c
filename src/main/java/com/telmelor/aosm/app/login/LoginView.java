/*
 * Lets LoginPresenter hand the raw login reply text or error text to the screen.
 */
package com.telmelor.aosm.app.login;

import com.telmelor.aosm.lib.base.mvpbase.Contracts;

public interface LoginView extends Contracts.PageViewContract {

    void showLoginSuccess(String s);
    void showLoginError(String s);
}
