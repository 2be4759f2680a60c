/*
 * Common base for the app's activities. On creation it initialises helpers, opens the "userinfo"
 * preferences, registers itself in BaseApplication's list of live activities, tints the status and
 * navigation bars, creates a DialogUtils and subscribes to EventBus. Network state is watched only
 * while the activity is in the foreground: onResume toasts if offline and registers
 * NetworkConnectChangedReceiver, whose broadcasts return as NetworkStateEvent to
 * onNetworkChangeEvent, and onPause unregisters it. onDestroy undoes the application and EventBus
 * registrations. A touch outside a focused EditText hides the soft keyboard.
 */
package com.telmelor.aosm.lib.base.mvpbase;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.github.zackratos.ultimatebar.UltimateBar;
import com.hjq.toast.ToastUtils;
import com.telmelor.aosm.lib.base.event.NetworkStateEvent;
import com.telmelor.aosm.lib.base.util.ActivityHelper;
import com.telmelor.aosm.lib.base.util.AppHelper;
import com.telmelor.aosm.lib.base.util.DialogUtils;
import com.telmelor.aosm.lib.base.util.NetworkUtils;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

public abstract class BaseActivity extends AppCompatActivity {
    /**
     * All three fields refer to this activity.
     */
    public Context context = this;
    public Context activityContext = this;
    public Context mContext = this;
    private BaseApplication application;//管理所有打开的界面

    //网络监测广播接收器
    private IntentFilter networkFilter;
    private NetworkConnectChangedReceiver networkReceiver;
    public DialogUtils dialogUtils;
    /**
     * prefsEditor and editor end up as the same Editor instance, opened once in onCreate.
     */
    public SharedPreferences prefs = null;
    public SharedPreferences.Editor prefsEditor = null;
    public SharedPreferences.Editor editor = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Uses BaseApplication's static instance, which exists only after BaseApplication.onCreate
        // has run.
        AppHelper.init(this, BaseApplication.getInstance());

        super.onCreate(savedInstanceState);
        //实例化prefs
        prefs = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        editor = prefsEditor;
        if (application == null) {
            //得到Application 对象
            application = (BaseApplication) getApplication();
        }
        initActivity();

        //沉浸式状态栏和导航栏
        UltimateBar.newColorBuilder().statusColor(Color.parseColor(Build.VERSION.SDK_INT < Build.VERSION_CODES.M ? "#222222":"#29A9FB")).applyNav(true).navColor(Color.BLACK).build(this).apply();
        //实例化dialog工具
        dialogUtils = new DialogUtils(context);

        // Lets onNetworkChangeEvent receive events; undone in onDestroy.
        EventBus.getDefault().register(this);

    }

    @Override
    public void finish() {
        super.finish();
        // dialogUtils is created in onCreate, so finish must not run before that.
        dialogUtils.dismiss();
    }

    /**
     * Adds the activity to BaseApplication's list; addActivity ignores duplicates, so repeated
     * calls add it once.
     */
    public void initActivity() {
        //将当前Activity推入栈中
        application.addActivity((Activity) context);
    }

    /**
     * BaseApplication.removeActivity also calls finish on the activity when it was still in the
     * list.
     */
    public void removeActivity() {
        //讲当前Activity移除   finish弹出栈
        application.removeActivity((Activity) context);
    }

    /**
     * 完全退出的时候调用
     */
    public void finishAllActivities() {
        application.finishAllActivities();
    }

    /**
     * 网络匹配用
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Only a lost connection shows a toast; being online is silent.
        showNetworkToast(NetworkUtils.isConnected(context));
        if (networkReceiver == null) {
            networkReceiver = new NetworkConnectChangedReceiver();
        }
        if (networkFilter == null) {
            networkFilter = new IntentFilter();
        }
        networkFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        // Paired with the unregister in onPause, so the receiver is active only between resume and
        // pause.
        registerReceiver(networkReceiver, networkFilter);
    }

    @Subscriber(mode = ThreadMode.MAIN)
    public void onNetworkChangeEvent(NetworkStateEvent event) {
        showNetworkToast(event.connected);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
        }
    }

    private void showNetworkToast(boolean connected) {
        if (!connected) {
            ToastUtils.show("当前手机无网络，请检查网络");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityHelper.release(this);
        removeActivity();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // 点击外部收回键盘
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (shouldHideKeyboard(v, event)) {
                hideKeyboard(v.getWindowToken());
            }
        }

        return super.dispatchTouchEvent(event);
    }

    /**
     * True only when the focused view is an EditText and the touch lies outside its rectangle in
     * window coordinates. The bounds are strict: for an EditText at left 100 with width 200, right
     * is 300, so x = 300 counts as outside and hides the keyboard, and so does x = 100.
     */
    private boolean shouldHideKeyboard(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left + v.getWidth();
            return !(event.getX() > left) || !(event.getX() < right)
                    || !(event.getY() > top) || !(event.getY() < bottom);
        }
        return false;
    }

    /**
     * A null token, as from a view not attached to a window, does nothing.
     */
    public void hideKeyboard(IBinder token) {
        if (token != null) {
            InputMethodManager mInputMethodManager = (InputMethodManager) this
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            assert mInputMethodManager != null;
            mInputMethodManager.hideSoftInputFromWindow(token,
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

}
