/*
 * Base presenter that reaches its view through a weak reference and its model through
 * PresenterManager's cache. attachView also subscribes it to EventBus, and detachView unsubscribes
 * it.
 */
package com.telmelor.aosm.lib.base.mvpbase;

import android.content.Context;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

import org.simple.eventbus.EventBus;

/**
 * @描述 基类Presenter 使用泛型规定M和V
 */
public class BasePresenter<M extends BaseModel, V extends PageView>   {
    //Model层方法的调用

    public Reference<V> viewRef;
    /**
     * Looked up by the first type argument of the subclass's generic superclass, so presenters
     * naming the same model class share one instance.
     */
    public M model;
    public Context context;

    /**
     * 建立连接
     */
    public void attachView(V view) {
        //方法被调用时自动检查泛型，而且保证唯一
        model = (M) PresenterManager.getInstance().getModel(PresenterManager.getGenericClass(this, 0));
        EventBus.getDefault().register(this);
        viewRef = new WeakReference<>(view);
        context = PresenterManager.getInstance().getContext();
    }

    /**
     * 获取View
     */
    public V getView() {
        // Valid only between attachView and detachView, because detachView sets viewRef to null.
        return viewRef.get();
    }

    /**
     * 解除连接
     */
    public void detachView() {
        // The null check turns a second detach into a no-op.
        if (viewRef != null) {
            viewRef.clear();
            viewRef = null;
            EventBus.getDefault().unregister(this);
        }
    }

}
