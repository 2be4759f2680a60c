/*
 * Runs once per process start: builds the shared WeChat API handle, registers the app ID with it,
 * and readies toasts and the presenters' context.
 */
package com.telmelor.aosm.app.index;

import com.hjq.toast.ToastUtils;
import com.telmelor.aosm.BuildConfig;
import com.telmelor.aosm.lib.base.mvpbase.BaseApplication;
import com.telmelor.aosm.lib.base.mvpbase.PresenterManager;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * The app's Application: WeChat sharing, toasts and the presenters' context.
 */
public class MyApplication extends BaseApplication {
    /**
     * Static and null until onCreate sets it; after that every reader shares this one instance.
     */
    public static IWXAPI wxApi;

    @Override
    public void onCreate() {
        super.onCreate();
        wxApi = WXAPIFactory.createWXAPI(this, BuildConfig.WX_APP_ID, true);
        wxApi.registerApp(BuildConfig.WX_APP_ID);
        ToastUtils.init(this);
        PresenterManager.getInstance().setContext(this);
    }
}
