/*
 * Draws an animated pull-to-refresh header for the SpringView container: one ImageView whose
 * picture switches between frame animations as the container reports drag, threshold, refresh and
 * finish. The constructor builds three AnimationDrawables up front from two arrays of drawable
 * resource ids. getView must run before any callback, because every callback works on the
 * headerImage it finds in the inflated layout. While dragging, onDropAnim widens the image in step
 * with the pull. onLimitDes plays the pull frames forward or backward depending on its up flag,
 * onStartAnim loops the refresh frames, and onFinishAnim puts the first pull frame back.
 */
package com.telmelor.aosm.lib.base.header;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.liaoinstan.springview.R;
import com.liaoinstan.springview.utils.DensityUtil;
import com.liaoinstan.springview.container.BaseHeader;

public class MTHeader extends BaseHeader {
    //美团外卖小人下拉刷新
    private ImageView headerImage;
    /**
     * pullAnimation plays pullFrames from index 1 forward, releaseAnimation plays all of them
     * backward, and refreshAnimation loops refreshFrames.
     */
    private AnimationDrawable pullAnimation, releaseAnimation, refreshAnimation;
    /**
     * Default frames, replaced when the constructor gets a non-null array; index 0 is the resting
     * picture that getView and onFinishAnim show.
     */
    private int[] pullFrames = {
            R.drawable.mt_pull,
            R.drawable.mt_pull01,
            R.drawable.mt_pull02,
            R.drawable.mt_pull03,
            R.drawable.mt_pull04,
            R.drawable.mt_pull05,};

    private int[] refreshFrames = {
            R.drawable.mt_refreshing01,
            R.drawable.mt_refreshing02,
            R.drawable.mt_refreshing03,
            R.drawable.mt_refreshing04,
            R.drawable.mt_refreshing05,
            R.drawable.mt_refreshing06};
    private Context context;

    public MTHeader(Context context) {
        this(context, null, null);
    }

    /**
     * A null array keeps the matching default. The ids are resolved to drawables here, so the
     * context must be able to load every one of them.
     */
    public MTHeader(Context context, int[] pull, int[] refresh) {
        this.context = context;
        if (pull != null) {
            pullFrames = pull;
        }
        if (refresh != null) {
            refreshFrames = refresh;
        }
        pullAnimation = new AnimationDrawable();
        releaseAnimation = new AnimationDrawable();
        refreshAnimation = new AnimationDrawable();
        //设置下拉动画
        for (int i = 1; i < pullFrames.length; i++) {
            pullAnimation.addFrame(ContextCompat.getDrawable(context, pullFrames[i]), 100);
            refreshAnimation.setOneShot(true);
        }
        //设置释放动画
        for (int i = pullFrames.length - 1; i >= 0; i--) {
            releaseAnimation.addFrame(ContextCompat.getDrawable(context, pullFrames[i]), 100);
            refreshAnimation.setOneShot(true);
        }
        //设置正在刷新动画
        for (int resId : refreshFrames) {
            refreshAnimation.addFrame(ContextCompat.getDrawable(context, resId), 150);
            refreshAnimation.setOneShot(false);
        }
    }

    @Override
    public View getView(LayoutInflater inflater, ViewGroup viewGroup) {
        // attachToRoot is true, so root is viewGroup itself and the image lookup below searches
        // the whole container.
        View root = inflater.inflate(R.layout.meituan_header, viewGroup, true);
        headerImage = root.findViewById(R.id.meituan_header_img);
        if (pullFrames != null && pullFrames.length > 0) {
            headerImage.setImageResource(pullFrames[0]);
        }
        return root;
    }

    @Override
    public void onPreDrag(View header) {

    }


    @Override
    public void onDropAnim(View header, int headerHeight) {//下拉时被调用
        // The target width is 45 dp in pixels. The scale is computed in int arithmetic before the
        // cast: with h = 90 px, headerHeight = -100 and a measured height of 200, it is 100 * 90 /
        // 200 = 45. Once the pull goes past the header's own height the result exceeds h, and the
        // width is left as it was. The header must already be measured, or the division by zero
        // throws.
        int h = DensityUtil.dp2px(context, 45.0F);
        float scale = (float) (Math.abs(headerHeight) * h / header.getMeasuredHeight());
        if (scale > h) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = headerImage.getLayoutParams();
        layoutParams.width = (int) (scale);
        headerImage.setLayoutParams(layoutParams);
    }

    @Override
    public void onLimitDes(View header, boolean up) {//松开刷新时被调用
        if (!up) {
            // up false plays the pull frames forward once.
            headerImage.setImageDrawable(pullAnimation);
            pullAnimation.setOneShot(true);
            pullAnimation.start();
        } else {
            // up true plays every pull frame backward once, back to the resting picture.
            headerImage.setImageDrawable(releaseAnimation);
            releaseAnimation.setOneShot(true);
            releaseAnimation.start();
        }
    }

    @Override
    public void onStartAnim() {//真正刷新时被调用
        // The looping sequence keeps running until onFinishAnim sets a static picture in its
        // place.
        headerImage.setImageDrawable(refreshAnimation);
        refreshAnimation.start();
    }

    @Override
    public void onFinishAnim() {// 刷新完成后收缩header的时候被调用
        // Restores the resting picture for the next pull.
        if (pullFrames != null && pullFrames.length > 0) {
            headerImage.setImageResource(pullFrames[0]);
        }
    }
}
