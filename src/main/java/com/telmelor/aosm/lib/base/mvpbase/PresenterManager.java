/*
 * Process-wide singleton registry that creates models and presenters by reflection and holds them,
 * together with bound views, in one map keyed by class name. getModel and getPresenter create an
 * entry on first request and return the same instance afterwards; bindView overwrites, and getView
 * never creates. getGenericClass supplies the classes by reading the type arguments of a
 * subclass's generic superclass. The context stored by setContext is the one BasePresenter hands
 * to presenters.
 */
package com.telmelor.aosm.lib.base.mvpbase;

import android.content.Context;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * @描述 Presenter管理器
 */

public class PresenterManager<M extends BaseModel, V extends MvpView, P extends BasePresenter> {
    /**
     * Models, views and presenters share this map and its keys, so each class name holds one
     * object at a time; ensureCache creates the map lazily.
     */
    public Map<String, Object> cache = null;
    public Context context;

    private PresenterManager() {
    }

    public static PresenterManager getInstance() {
        // The holder class is initialised on the first call, which creates the single instance
        // then.
        return SingletonHolder.INSTANCE;
    }

    /**
     * 外部提供context用来在Model层调用
     */
    public void setContext(Context context) {
        this.context = context;
    }
    /**
     * 对外提供context的
     * */
    public Context getContext() {
        return context;
    }

    private void ensureCache() {
        if (cache == null) {
            cache = new ConcurrentHashMap<>();
        }
    }

    public void createModel(Class<M> clazz) {
        ensureCache();
        if (!cache.containsKey(clazz.getName())) {
            try {
                // newInstance needs an accessible no-arg constructor. On failure the stack trace
                // is printed and nothing is cached, so getModel then returns null.
                BaseModel model = (BaseModel) Class.forName(clazz.getName()).newInstance();
                cache.put(clazz.getName(), model);
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    public void bindView(Class<V> clazz, V view) {
        ensureCache();
        // Replaces any view bound earlier under the same class name.
        cache.put(clazz.getName(), view);
    }

    public void createPresenter(Class<P> clazz) {
        ensureCache();
        if (!cache.containsKey(clazz.getName())) {
            try {
                // Same rules as createModel: a failed reflection leaves no entry, and getPresenter
                // then returns null.
                BasePresenter presenter = (BasePresenter) Class.forName(clazz.getName()).newInstance();
                cache.put(clazz.getName(), presenter);
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    public M getModel(Class<M> clazz) {
        ensureCache();
        if (!cache.containsKey(clazz.getName())) {
            createModel(clazz);
        }
        return (M) cache.get(clazz.getName());
    }


    public V getView(Class<V> clazz) {
        // Unlike the other getters, this never creates the map or an entry.
        if (cache == null) {
            return null;
        }
        if (!cache.containsKey(clazz.getName())) {
            return null;
        }
        return (V) cache.get(clazz.getName());
    }


    public P getPresenter(Class<P> clazz) {
        ensureCache();
        if (!cache.containsKey(clazz.getName())) {
            createPresenter(clazz);
        }
        return (P) cache.get(clazz.getName());
    }


    /**
     * 移除对应Presenter中的内容
     */
    public void removeCache(Class clazz) {
        if  (cache == null) {
            return;
        }
        cache.remove(clazz.getName());
    }


    public static Class getGenericClass(Object object, int position) {
        // Example: for class A extends MvpActivity<AP>, position 0 gives AP. Throws
        // ClassCastException if the superclass is not parameterized or the argument is not a plain
        // class, and ArrayIndexOutOfBoundsException if position is past the last argument.
        Type type = object.getClass().getGenericSuperclass();
        ParameterizedType paramType = (ParameterizedType) type;
        return (Class) paramType.getActualTypeArguments()[position];
    }

    private static class SingletonHolder {
        private static final PresenterManager INSTANCE = new PresenterManager();
    }

}
