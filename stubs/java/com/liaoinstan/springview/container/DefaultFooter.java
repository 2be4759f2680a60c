/*
 * Stand-in for SpringView 1.x (com.liaoinstan.springview), which Maven Central does not serve:
 * container.DefaultFooter(context): 查看更多 / 松开载入更多 while pulled, a spinner and 正在加载 while
 * loading.
 */
package com.liaoinstan.springview.container;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.liaoinstan.springview.utils.DensityUtil;

/**
 * Builds a centred row, 50dp high, holding a hidden 20dp spinner and a grey label, then swaps the
 * label text and spinner visibility through SpringView's drag callbacks. getView must run first,
 * because the other callbacks use the views it creates.
 */
public class DefaultFooter extends BaseFooter {
    private final Context context;
    private ProgressBar progressBar;
    private TextView textView;

    public DefaultFooter(Context context) {
        this.context = context;
    }

    @Override
    public View getView(LayoutInflater inflater, ViewGroup viewGroup) {
        LinearLayout root = new LinearLayout(context);
        root.setGravity(Gravity.CENTER);
        int size = DensityUtil.dp2px(context, 20);
        progressBar = new ProgressBar(context);
        progressBar.setVisibility(View.GONE);
        root.addView(progressBar, new LinearLayout.LayoutParams(size, size));
        textView = new TextView(context);
        textView.setTextColor(Color.GRAY);
        textView.setPadding(DensityUtil.dp2px(context, 12), 0, 0, 0);
        textView.setText("查看更多");
        root.addView(textView);
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(context, 50)));
        return root;
    }

    @Override
    public void onPreDrag(View rootView) {
        progressBar.setVisibility(View.GONE);
        textView.setText("查看更多");
    }

    @Override
    public void onDropAnim(View rootView, int dy) {
    }

    @Override
    public void onLimitDes(View rootView, boolean upORdown) {
        textView.setText(upORdown ? "松开载入更多" : "查看更多");
    }

    @Override
    public void onStartAnim() {
        progressBar.setVisibility(View.VISIBLE);
        textView.setText("正在加载");
    }

    @Override
    public void onFinishAnim() {
        progressBar.setVisibility(View.GONE);
        textView.setText("查看更多");
    }
}
