package com.telmelor.aosm.lib.base.event;

/**
 * Posted by NetworkConnectChangedReceiver on every connectivity change.
 */
public class NetworkStateEvent {
    public boolean connected;

    public NetworkStateEvent(boolean connected) {
        this.connected = connected;
    }
}
