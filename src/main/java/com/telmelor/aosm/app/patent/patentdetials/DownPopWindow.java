/*
 * Centered popup built from the progress layout. It exposes its progress bar, cancel text and
 * title so a caller can drive a download display.
 */
package com.telmelor.aosm.app.patent.patentdetials;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.TextView;

import com.telmelor.aosm.R;
import com.telmelor.aosm.lib.base.widget.NumberProgressBar;
import com.lxj.xpopup.core.CenterPopupView;

public class DownPopWindow extends CenterPopupView{
    public DownPopWindow(@NonNull Context context) {
        super(context);
    }

    /**
     * Each getter looks its view up by id on every call instead of caching it.
     */
    public NumberProgressBar getProgressBar(){
        return findViewById(R.id.progress);
    }

    public TextView getCancleBtn(){
        return findViewById(R.id.progress_cancle);
    }

    public TextView getTitle(){
        return findViewById(R.id.down_title);
    }

    protected int getImplLayoutId(){
        return R.layout.progress;
    }

    /**
     * These three overrides only return the superclass values.
     */
    protected int getMaxWidth(){
        return super.getMaxWidth();
    }

    protected int getMaxHeight(){
        return super.getMaxHeight();
    }

    protected com.lxj.xpopup.animator.PopupAnimator getPopupAnimator(){
        return super.getPopupAnimator();
    }

    @Override
    protected int getPopupWidth() {
        return 0;
    }

    @Override
    protected int getPopupHeight() {
        return 0;
    }
}
