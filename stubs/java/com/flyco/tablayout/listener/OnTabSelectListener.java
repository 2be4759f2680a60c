/*
 * Stand-in for FlycoTabLayout 2.x (com.flyco.tablayout), which Maven Central does not serve:
 * listener.OnTabSelectListener, told when the user taps a tab (a new one, or the one already chosen).
 */
package com.flyco.tablayout.listener;

public interface OnTabSelectListener {
    void onTabSelect(int position);

    void onTabReselect(int position);
}
