/*
 * Callback contract that reports a new width w and height h to its implementer.
 */
package com.telmelor.aosm.lib.base.widget;

public interface SizeChangeListener {
    void onSizeChanged(int w, int h);
}
