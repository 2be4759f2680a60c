/*
 * Inserts a FrameLayout in place of an existing view so that view can switch between its content,
 * a loading page and an error page. Builder.create does the view-tree surgery and inflates both
 * pages. showLoading, showError and hide all go through show, which leaves exactly one of the
 * three visible.
 */
package com.telmelor.aosm.app.qa;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.telmelor.aosm.R;

/**
 * Wraps a content view with a loading page and an error page. The error page calls the retry
 * listener when tapped. hide() shows the content again.
 */
public class PageLayout extends FrameLayout {

    public interface OnRetryListener {
        void onRetry();
    }

    /**
     * Only Builder.create sets these three views, and show reads all of them, so a layout built
     * with the constructor alone cannot be shown.
     */
    private View contentView;
    private View loadingView;
    private View errorView;

    public PageLayout(Context context) {
        super(context);
    }

    public void showLoading() {
        show(loadingView);
    }

    public void showError() {
        show(errorView);
    }

    public void hide() {
        show(contentView);
    }

    private void show(View shown) {
        contentView.setVisibility(shown == contentView ? View.VISIBLE : View.GONE);
        loadingView.setVisibility(shown == loadingView ? View.VISIBLE : View.GONE);
        errorView.setVisibility(shown == errorView ? View.VISIBLE : View.GONE);
    }

    public static class Builder {
        private final Context context;
        private View target;
        private OnRetryListener retryListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder initPage(View target) {
            this.target = target;
            return this;
        }

        public Builder setOnRetryListener(OnRetryListener listener) {
            this.retryListener = listener;
            return this;
        }

        /**
         * Puts the page layout where the target view was, with the target inside it.
         */
        public PageLayout create() {
            PageLayout page = new PageLayout(context);
            // The target must already be attached to a ViewGroup parent; otherwise getParent() is
            // null and this throws.
            ViewGroup parent = (ViewGroup) target.getParent();
            int index = parent.indexOfChild(target);
            ViewGroup.LayoutParams params = target.getLayoutParams();
            // The target is removed before being added to the page, because a view can have only
            // one parent and addView would throw otherwise.
            parent.removeView(target);
            // Reusing the target's index and layout params puts the page exactly where the target
            // sat.
            parent.addView(page, index, params);
            page.contentView = target;
            page.addView(target, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            LayoutInflater inflater = LayoutInflater.from(context);
            page.loadingView = inflater.inflate(R.layout.page_loading, page, false);
            page.errorView = inflater.inflate(R.layout.page_error, page, false);
            // The pages are added after the target, so the FrameLayout draws them above the
            // content.
            page.addView(page.loadingView);
            page.addView(page.errorView);
            page.errorView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With no retry listener set, tapping the error page does nothing.
                    if (retryListener != null) {
                        retryListener.onRetry();
                    }
                }
            });
            // The page starts with the content showing.
            page.hide();
            return page;
        }
    }
}
