package com.telmelor.aosm.app.index;

import com.telmelor.aosm.lib.base.mvpbase.Contracts;

/**
 * The main screen as the view of the login-info upload.
 */
public interface LoginInfoView extends Contracts.PageViewContract {

    void showLoginInfoUploaded(String result);

    void showLoginInfoUploadError(String result);
}
