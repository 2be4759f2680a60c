/*
 * Stand-in for XPopup 1.x (com.lxj.xpopup), which Maven Central does not serve:
 * core.ImageViewerPopupView, a full-screen pager over the pictures. Each page's ImageView is filled by
 * the XPopupImageLoader; moving to another page calls the OnSrcViewUpdateListener; a tap closes it.
 */
package com.lxj.xpopup.core;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lxj.xpopup.interfaces.OnSrcViewUpdateListener;
import com.lxj.xpopup.interfaces.XPopupImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ImageViewerPopupView extends BasePopupView {
    protected ImageView srcView;
    protected int position;
    protected List<Object> urls = new ArrayList<>();
    protected OnSrcViewUpdateListener srcViewUpdateListener;
    protected XPopupImageLoader imageLoader;
    protected ViewPager pager;
    protected TextView indicator;

    public ImageViewerPopupView(Context context) {
        super(context);
    }

    public ImageViewerPopupView setSrcView(ImageView srcView, int position) {
        // This stub only stores srcView and never reads it, so the viewer opens and closes without
        // the move from and back to the source thumbnail that XPopup plays.
        this.srcView = srcView;
        this.position = position;
        return this;
    }

    public ImageViewerPopupView setImageUrls(List<Object> urls) {
        this.urls = urls;
        return this;
    }

    public ImageViewerPopupView setSrcViewUpdateListener(OnSrcViewUpdateListener listener) {
        this.srcViewUpdateListener = listener;
        return this;
    }

    public ImageViewerPopupView setXPopupImageLoader(XPopupImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    @Override
    protected void initPopupContent() {
        setBackgroundColor(Color.BLACK);
        pager = new ViewPager(getContext());
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int index) {
                // Each page here is a plain ImageView, so pictures cannot be pinch-zoomed, unlike
                // XPopup, whose viewer pages are zoomable PhotoViews.
                ImageView imageView = new ImageView(container.getContext());
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                if (imageLoader != null) {
                    imageLoader.loadImage(index, urls.get(index), imageView);
                }
                imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
                container.addView(imageView, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int index, Object object) {
                container.removeView((View) object);
            }
        });
        pager.setCurrentItem(position, false);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int index) {
                position = index;
                showIndicator();
                if (srcViewUpdateListener != null) {
                    srcViewUpdateListener.onSrcViewUpdate(ImageViewerPopupView.this, index);
                }
            }
        });
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator = new TextView(getContext());
        indicator.setTextColor(Color.WHITE);
        addView(indicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        showIndicator();
    }

    private void showIndicator() {
        indicator.setText(urls.size() > 1 ? (position + 1) + "/" + urls.size() : "");
    }

    @Override
    void layoutWindow(Window window) {
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }
}
