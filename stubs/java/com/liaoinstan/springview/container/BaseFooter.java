/*
 * Stand-in for SpringView 1.x (com.liaoinstan.springview), which Maven Central does not serve:
 * container.BaseFooter, the base of a pull-to-load-more footer (SpringView.setFooter).
 */
package com.liaoinstan.springview.container;

import com.liaoinstan.springview.widget.SpringView;

public abstract class BaseFooter implements SpringView.DragHander {
}
