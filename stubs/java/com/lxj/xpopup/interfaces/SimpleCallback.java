/*
 * Stand-in for XPopup 1.x (com.lxj.xpopup), which Maven Central does not serve:
 * interfaces.SimpleCallback, the XPopupCallback to subclass (callers call super.onCreated()).
 */
package com.lxj.xpopup.interfaces;

public class SimpleCallback implements XPopupCallback {
    @Override
    public void onCreated() {
    }
}
