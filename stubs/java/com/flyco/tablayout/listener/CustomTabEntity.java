/*
 * Stand-in for FlycoTabLayout 2.x (com.flyco.tablayout), which Maven Central does not serve:
 * listener.CustomTabEntity, one tab of a CommonTabLayout: its title and its two icons.
 */
package com.flyco.tablayout.listener;

public interface CustomTabEntity {
    String getTabTitle();

    int getTabSelectedIcon();

    int getTabUnselectedIcon();
}
