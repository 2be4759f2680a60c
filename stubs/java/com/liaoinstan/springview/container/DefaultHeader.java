/*
 * Stand-in for SpringView 1.x (com.liaoinstan.springview), which Maven Central does not serve:
 * container.DefaultHeader(context, rotationSrc, arrowSrc): an arrow and a line of text while pulled
 * (下拉刷新 / 松开刷新数据), the turning rotationSrc image and 正在刷新 while refreshing.
 */
package com.liaoinstan.springview.container;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.liaoinstan.springview.utils.DensityUtil;

/**
 * Builds its views in code and ignores both getView arguments, whereas the library's DefaultHeader
 * inflates its own layout resource through the given inflater, so nothing here reflects that
 * layout's look or view ids.
 */
public class DefaultHeader extends BaseHeader {
    private final Context context;
    private final int rotationSrc, arrowSrc;
    private ImageView arrowView, progressView;
    private TextView textView;

    public DefaultHeader(Context context, int rotationSrc, int arrowSrc) {
        this.context = context;
        this.rotationSrc = rotationSrc;
        this.arrowSrc = arrowSrc;
    }

    @Override
    public View getView(LayoutInflater inflater, ViewGroup viewGroup) {
        LinearLayout root = new LinearLayout(context);
        root.setGravity(Gravity.CENTER);
        root.setMinimumHeight(DensityUtil.dp2px(context, 60));
        int size = DensityUtil.dp2px(context, 24);
        FrameLayout icons = new FrameLayout(context);
        arrowView = new ImageView(context);
        arrowView.setImageResource(arrowSrc);
        icons.addView(arrowView, new FrameLayout.LayoutParams(size, size));
        progressView = new ImageView(context);
        progressView.setImageResource(rotationSrc);
        progressView.setVisibility(View.GONE);
        icons.addView(progressView, new FrameLayout.LayoutParams(size, size));
        root.addView(icons);
        textView = new TextView(context);
        textView.setTextColor(Color.GRAY);
        textView.setPadding(DensityUtil.dp2px(context, 12), 0, 0, 0);
        textView.setText("下拉刷新");
        root.addView(textView);
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(context, 60)));
        return root;
    }

    @Override
    public void onPreDrag(View rootView) {
        progressView.clearAnimation();
        progressView.setVisibility(View.GONE);
        arrowView.setVisibility(View.VISIBLE);
        arrowView.setRotation(0);
        textView.setText("下拉刷新");
    }

    @Override
    public void onDropAnim(View rootView, int dy) {
    }

    @Override
    public void onLimitDes(View rootView, boolean upORdown) {
        arrowView.setRotation(upORdown ? 0 : 180);
        textView.setText(upORdown ? "下拉刷新" : "松开刷新数据");
    }

    @Override
    public void onStartAnim() {
        arrowView.setVisibility(View.GONE);
        progressView.setVisibility(View.VISIBLE);
        RotateAnimation rotate = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(800);
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setInterpolator(new LinearInterpolator());
        progressView.startAnimation(rotate);
        textView.setText("正在刷新");
    }

    @Override
    public void onFinishAnim() {
        progressView.clearAnimation();
        progressView.setVisibility(View.GONE);
        arrowView.setVisibility(View.VISIBLE);
        arrowView.setRotation(0);
        textView.setText("下拉刷新");
    }
}
