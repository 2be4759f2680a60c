/*
 * Stand-in for UltimateBar (com.github.zackratos.ultimatebar.UltimateBar, 1.1.x), which no Maven
 * repository serves. Written from the app's callers: a colour builder (status colour, navigation
 * colour, applyNav) and an immersion builder (applyNav); build(activity).apply() sets the
 * activity window's bars.
 */
package com.github.zackratos.ultimatebar;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Sets the activity window's bar colours on Lollipop and newer, and does nothing below it. The
 * colour builder sets the status colour, plus the navigation colour when applyNav is set. The
 * immersion builder makes both bars transparent and lays content under them. Both builders clear
 * the translucent flags first so the colours take effect.
 */
public final class UltimateBar {
    private final Activity activity;
    private final boolean immersion;
    private final int statusColor;
    private final int navColor;
    private final boolean applyNav;

    private UltimateBar(Activity activity, boolean immersion, int statusColor, int navColor, boolean applyNav) {
        this.activity = activity;
        this.immersion = immersion;
        this.statusColor = statusColor;
        this.navColor = navColor;
        this.applyNav = applyNav;
    }

    public static ColorBuilder newColorBuilder() {
        return new ColorBuilder();
    }

    public static ImmersionBuilder newImmersionBuilder() {
        return new ImmersionBuilder();
    }

    public void apply() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (immersion) {
            int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            if (applyNav) {
                flags |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
            }
            window.getDecorView().setSystemUiVisibility(flags);
            window.setStatusBarColor(Color.TRANSPARENT);
            if (applyNav) {
                window.setNavigationBarColor(Color.TRANSPARENT);
            }
        } else {
            window.setStatusBarColor(statusColor);
            if (applyNav) {
                window.setNavigationBarColor(navColor);
            }
        }
    }

    public static final class ColorBuilder {
        private int statusColor = Color.BLACK;
        private int navColor = Color.BLACK;
        private boolean applyNav;

        public ColorBuilder statusColor(int color) {
            statusColor = color;
            return this;
        }

        public ColorBuilder navColor(int color) {
            navColor = color;
            return this;
        }

        public ColorBuilder applyNav(boolean apply) {
            applyNav = apply;
            return this;
        }

        public UltimateBar build(Activity activity) {
            return new UltimateBar(activity, false, statusColor, navColor, applyNav);
        }
    }

    public static final class ImmersionBuilder {
        private boolean applyNav;

        public ImmersionBuilder applyNav(boolean apply) {
            applyNav = apply;
            return this;
        }

        public UltimateBar build(Activity activity) {
            return new UltimateBar(activity, true, Color.TRANSPARENT, Color.TRANSPARENT, applyNav);
        }
    }
}
