package com.telmelor.aosm.app.index;

import android.support.design.widget.BottomNavigationView;
import android.support.design.bottomnavigation.LabelVisibilityMode;

/**
 * Bottom navigation with more than three items: every item keeps its label and its place.
 */
public class BottomNavigationHelper {

    public static void disableShiftMode(BottomNavigationView view) {
        view.setLabelVisibilityMode(LabelVisibilityMode.LABEL_VISIBILITY_LABELED);
        view.setItemHorizontalTranslationEnabled(false);
    }
}
