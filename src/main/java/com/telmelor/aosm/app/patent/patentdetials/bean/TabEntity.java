/*
 * Supplies the title and the two icons of one tab to the FlycoTabLayout tab strip; all three
 * values are fixed at construction.
 */
package com.telmelor.aosm.app.patent.patentdetials.bean;

import com.flyco.tablayout.listener.CustomTabEntity;

/**
 * 详情页顶部tab的数据，选中图标在前，未选中图标在后
 */
public class TabEntity implements CustomTabEntity {
    private String title;
    private int selectedIcon;
    private int unSelectedIcon;

    /**
     * The selected icon comes before the unselected one, and the getters return both unchanged.
     */
    public TabEntity(String title, int selectedIcon, int unSelectedIcon) {
        this.title = title;
        this.selectedIcon = selectedIcon;
        this.unSelectedIcon = unSelectedIcon;
    }

    @Override
    public String getTabTitle() {
        return title;
    }

    @Override
    public int getTabSelectedIcon() {
        return selectedIcon;
    }

    @Override
    public int getTabUnselectedIcon() {
        return unSelectedIcon;
    }
}
