/*
 * Stand-in for SpringView 1.x (com.liaoinstan.springview), which Maven Central does not serve:
 * widget.SpringView, pull to refresh and pull to load more around one content view (its child in the
 * layout). Pulling down when the content is at its top shows the header; let go past the header's
 * height and OnFreshListener.onRefresh() is called. Pulling up at the content's end shows the footer
 * and calls onLoadmore() the same way. callFresh() starts a refresh from code;
 * onFinishFreshAndLoad() puts the header or footer away again.
 */
package com.liaoinstan.springview.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SpringView extends FrameLayout {

    /**
     * Only FOLLOW exists in this stub, so setType can choose nothing else; SpringView also has
     * OVERLAP, in which the content stays still while the header or footer slides over it.
     */
    public enum Type { FOLLOW }

    public interface OnFreshListener {
        void onRefresh();

        void onLoadmore();
    }

    /** A header or footer: its view, and what it shows while dragged, let go and done. */
    public interface DragHander {
        View getView(LayoutInflater inflater, ViewGroup viewGroup);

        void onPreDrag(View rootView);

        void onDropAnim(View rootView, int dy);

        void onLimitDes(View rootView, boolean upORdown);

        void onStartAnim();

        void onFinishAnim();
    }

    private static final int IDLE = 0, REFRESHING = 1, LOADING = 2;

    private Type type = Type.FOLLOW;
    private OnFreshListener listener;
    private DragHander header, footer;
    private View headerView, footerView;
    private final FrameLayout headerBox, footerBox;
    private final int touchSlop;
    private int state = IDLE;
    private float offset;
    private float downY, lastY;
    private boolean dragging, draggingHeader, pastLimit;
    private ValueAnimator animator;

    public SpringView(Context context) {
        this(context, null);
    }

    public SpringView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerBox = new FrameLayout(context);
        footerBox = new FrameLayout(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        attachBoxes();
    }

    private void attachBoxes() {
        if (headerBox.getParent() == null) {
            addView(headerBox, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
            addView(footerBox, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
            place();
        }
    }

    public void setType(Type type) {
        this.type = type;
    }

    public void setListener(OnFreshListener listener) {
        this.listener = listener;
    }

    public void setHeader(DragHander header) {
        attachBoxes();
        this.header = header;
        headerBox.removeAllViews();
        headerView = header.getView(LayoutInflater.from(getContext()), headerBox);
        if (headerView.getParent() == null) {
            headerBox.addView(headerView);
        }
        place();
    }

    public void setFooter(DragHander footer) {
        attachBoxes();
        this.footer = footer;
        footerBox.removeAllViews();
        footerView = footer.getView(LayoutInflater.from(getContext()), footerBox);
        if (footerView.getParent() == null) {
            footerBox.addView(footerView);
        }
        place();
    }

    /** Starts a refresh as if the header had been pulled and let go. */
    public void callFresh() {
        if (state != IDLE || header == null) {
            return;
        }
        state = REFRESHING;
        header.onPreDrag(headerView);
        animateTo(headerHeight());
        header.onStartAnim();
        if (listener != null) {
            listener.onRefresh();
        }
    }

    /** Ends a refresh or a load: the header or footer goes back out of sight. */
    public void onFinishFreshAndLoad() {
        if (state == REFRESHING && header != null) {
            header.onFinishAnim();
        } else if (state == LOADING && footer != null) {
            footer.onFinishAnim();
        }
        state = IDLE;
        dragging = false;
        animateTo(0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                maybeStartDrag(ev);
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    maybeStartDrag(ev);
                    return true;
                }
                drag((ev.getY() - lastY) / 2);
                lastY = ev.getY();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    release();
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    private void maybeStartDrag(MotionEvent ev) {
        if (state != IDLE || dragging) {
            return;
        }
        float dy = ev.getY() - downY;
        View content = content();
        if (dy > touchSlop && header != null && (content == null || !content.canScrollVertically(-1))) {
            draggingHeader = true;
            startDrag(header, headerView, ev.getY());
        } else if (dy < -touchSlop && footer != null && (content == null || !content.canScrollVertically(1))) {
            draggingHeader = false;
            startDrag(footer, footerView, ev.getY());
        }
    }

    private void startDrag(DragHander hander, View view, float y) {
        dragging = true;
        pastLimit = false;
        lastY = y;
        if (animator != null) {
            animator.cancel();
        }
        hander.onPreDrag(view);
    }

    private void drag(float dy) {
        float next = offset + dy;
        if (draggingHeader) {
            next = Math.max(0, Math.min(next, headerHeight() * 3));
            setOffset(next);
            header.onDropAnim(headerView, (int) next);
            boolean past = next >= headerHeight();
            if (past != pastLimit) {
                pastLimit = past;
                header.onLimitDes(headerView, !past);
            }
        } else {
            next = Math.min(0, Math.max(next, -footerHeight() * 3));
            setOffset(next);
            footer.onDropAnim(footerView, (int) next);
            boolean past = -next >= footerHeight();
            if (past != pastLimit) {
                pastLimit = past;
                footer.onLimitDes(footerView, past);
            }
        }
    }

    private void release() {
        dragging = false;
        if (offset > 0 && offset >= headerHeight() && header != null) {
            state = REFRESHING;
            animateTo(headerHeight());
            header.onStartAnim();
            if (listener != null) {
                listener.onRefresh();
            }
        } else if (offset < 0 && -offset >= footerHeight() && footer != null) {
            state = LOADING;
            animateTo(-footerHeight());
            footer.onStartAnim();
            if (listener != null) {
                listener.onLoadmore();
            }
        } else {
            animateTo(0);
        }
    }

    private void animateTo(float target) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(offset, target);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Float) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    private void setOffset(float offset) {
        this.offset = offset;
        place();
    }

    /** Header above the top edge and footer below the bottom edge, both moved by the offset. */
    private void place() {
        headerBox.setTranslationY(offset - headerHeight());
        footerBox.setTranslationY(offset + footerHeight());
        View content = content();
        if (content != null && type == Type.FOLLOW) {
            content.setTranslationY(offset);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        place();
    }

    private int headerHeight() {
        int height = headerBox.getHeight() > 0 ? headerBox.getHeight() : headerBox.getMeasuredHeight();
        return height > 0 ? height : (int) (60 * getResources().getDisplayMetrics().density);
    }

    private int footerHeight() {
        int height = footerBox.getHeight() > 0 ? footerBox.getHeight() : footerBox.getMeasuredHeight();
        return height > 0 ? height : (int) (50 * getResources().getDisplayMetrics().density);
    }

    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != headerBox && child != footerBox) {
                return child;
            }
        }
        return null;
    }
}
