/*
 * Activity base that fetches or creates its presenter from PresenterManager after BaseActivity's
 * setup, hands it the page view, and detaches it on destroy.
 */
package com.telmelor.aosm.lib.base.mvpbase;

import android.os.Bundle;
import android.support.annotation.Nullable;

public abstract class MvpActivity<P extends BasePresenter> extends BaseActivity implements MvpView {

    public P presenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initPresenter();
    }

    public void initPresenter() {
        //初始化Presenter
        PresenterManager manager = PresenterManager.getInstance();
        manager.bindView(getClass(), this);
        // The presenter class is read from the subclass's type argument: class A extends
        // MvpActivity<AP> yields AP. The instance is cached by class name and returned again to
        // any activity that names AP.
        presenter = (P) manager.getPresenter(PresenterManager.getGenericClass(this, 0));
        // getPageView returns null unless a subclass overrides it or getBaseView.
        presenter.attachView(getPageView());
    }

    public PageView getPageView() {
        return getBaseView();
    }

    /**
     * The view handed to the presenter when a subclass does not override getPageView.
     */
    public BaseView getBaseView() {
        return null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //Activity销毁时，需要移除V。
        //Presenter中去除对View的关联，即去除了对Activity的引用,防止内存泄漏
        PresenterManager manager = PresenterManager.getInstance();
        // Removes only the entry bound under this activity's class; the presenter stays cached.
        manager.removeCache(getClass());
        presenter.detachView();
    }
}
