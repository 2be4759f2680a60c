/*
 * Fragment counterpart of MvpActivity. In onCreate it opens the host activity's "userinfo"
 * preferences, then binds itself in PresenterManager and attaches the cached presenter named by
 * its type argument. onDestroy drops the binding and detaches the presenter.
 */
package com.telmelor.aosm.lib.base.mvpbase;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class MvpFragment<P extends BasePresenter> extends BaseFragment implements MvpView {
    public P presenter;
    public SharedPreferences sharedPrefs = null;
    public SharedPreferences.Editor prefsEditor = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only delegates; creating the layout is left to BaseFragment.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //实例化prefs
        sharedPrefs = getActivity().getSharedPreferences("userinfo",Context.MODE_PRIVATE);
        prefsEditor = sharedPrefs.edit();
        initPresenter();
    }

    public void initPresenter() {
        //初始化Presenter
        PresenterManager manager = PresenterManager.getInstance();
        manager.bindView(getClass(),this);
        // Type argument 0 of the subclass's superclass decides the presenter class. One cached
        // instance serves every fragment or activity that names the same class.
        presenter = (P) manager.getPresenter(PresenterManager.getGenericClass(this , 0));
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
    public void onDestroy() {
        super.onDestroy();
        //Fragment销毁时，需要移除V。
        PresenterManager manager = PresenterManager.getInstance();
        // Only this fragment's binding is removed; the presenter stays in the cache.
        manager.removeCache(getClass());
        presenter.detachView();
    }
}
