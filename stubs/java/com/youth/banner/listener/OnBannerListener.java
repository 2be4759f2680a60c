/*
 * Stand-in for Banner 1.4.x (com.youth.banner), which Maven Central does not serve:
 * listener.OnBannerListener, told which picture (0-based) was tapped.
 */
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
