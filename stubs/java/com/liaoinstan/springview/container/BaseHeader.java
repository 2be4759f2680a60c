/*
 * Stand-in for SpringView 1.x (com.liaoinstan.springview), which Maven Central does not serve:
 * container.BaseHeader, the base of a pull-to-refresh header (SpringView.setHeader).
 */
package com.liaoinstan.springview.container;

import com.liaoinstan.springview.widget.SpringView;

public abstract class BaseHeader implements SpringView.DragHander {
}
