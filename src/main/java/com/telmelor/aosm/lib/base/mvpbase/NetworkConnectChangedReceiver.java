/*
 * Broadcast receiver that, on each delivery, checks connectivity through NetworkUtils, logs the
 * result and posts it as a NetworkStateEvent on the default EventBus. BaseActivity receives that
 * event and shows a toast when offline.
 */
package com.telmelor.aosm.lib.base.mvpbase;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.telmelor.aosm.lib.base.event.NetworkStateEvent;
import com.telmelor.aosm.lib.base.util.NetworkUtils;

import org.simple.eventbus.EventBus;

/**
 * @描述 网络连接监听广播接收器
 */

public class NetworkConnectChangedReceiver extends BroadcastReceiver {

    private static final String TAG = "NetworkConnectChanged";

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean connected = NetworkUtils.isConnected(context);
        Log.d(TAG, "onReceive: 当前网络 " + connected);

        EventBus.getDefault().post(new NetworkStateEvent(connected));

    }

}
