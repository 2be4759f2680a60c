/*
 * Stand-in for XPopup 1.x (com.lxj.xpopup), which Maven Central does not serve:
 * interfaces.XPopupCallback, told when a popup's views have been created.
 */
package com.lxj.xpopup.interfaces;

public interface XPopupCallback {
    void onCreated();
}
