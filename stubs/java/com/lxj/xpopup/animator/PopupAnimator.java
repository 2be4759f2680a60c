/*
 * Stand-in for XPopup 1.x (com.lxj.xpopup), which Maven Central does not serve:
 * animator.PopupAnimator, the type of BasePopupView.getPopupAnimator(). A popup that returns one has it
 * run when it is shown and dismissed; with none (the default) the dialog window animates itself.
 */
package com.lxj.xpopup.animator;

import android.view.View;

public abstract class PopupAnimator {
    public View targetView;

    public PopupAnimator(View target) {
        this.targetView = target;
    }

    public abstract void animateShow();

    public abstract void animateDismiss();
}
