/*
 * Application subclass that keeps a static reference to itself and a list of the activities
 * BaseActivity registers, so any activity can finish one screen or all of them. The list is
 * created before the LeakCanary analyzer-process check, so it exists in every process.
 */
package com.telmelor.aosm.lib.base.mvpbase;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.squareup.leakcanary.LeakCanary;
import com.squareup.leakcanary.RefWatcher;

import java.util.ArrayList;
import java.util.List;

public class BaseApplication extends Application {
    //leakcanary
    private RefWatcher refWatcher;
    private static BaseApplication instance;

    /**
     * Reaches the application object through the given context and reads its refWatcher field.
     */
    public static RefWatcher getRefWatcher(Context context) {
        BaseApplication application = (BaseApplication) context.getApplicationContext();
        return application.refWatcher;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        activities = new ArrayList<>();
        // LeakCanary 分析进程中不做后续初始化
        if (LeakCanary.isInAnalyzerProcess(this)) {
            return;
        }
    }

    //保存当前存活的Activity
    private List<Activity> activities;

    public void addActivity(Activity activity) {
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public void removeActivity(Activity activity) {
        // An activity is finished only while it is still in the list, so a second call for the
        // same activity does nothing.
        if (activities.contains(activity)) {
            activities.remove(activity);
            activity.finish();
        }
    }

    public void finishAllActivities() {
        // The list is not cleared here; each entry leaves it through BaseActivity.onDestroy.
        for (Activity activity : activities) {
            activity.finish();
        }
    }

    public static BaseApplication getInstance() {
        return instance;
    }
}
