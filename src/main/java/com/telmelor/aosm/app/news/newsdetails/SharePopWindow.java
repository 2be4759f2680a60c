package com.telmelor.aosm.app.news.newsdetails;

import a.ab;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.telmelor.aosm.R;
import com.lxj.xpopup.core.BottomPopupView;

import java.util.HashMap;

import org.b.a.d;

@ab(a = 1, b = {1, 1, 13}, c = {1, 0, 3}, d = "\0(\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0005\n\u0002\u0010\b\n\0\n\u0002\u0010\u0002\n\u0002\b\u0004\u0018\u00002\u00020\u0001:\u0001\u0011B\r\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\u0002\u0010\u0004J\b\u0010\u000b\u001a\u00020\fH\u0014J\b\u0010\r\u001a\u00020\u000eH\u0014J\u000e\u0010\u000f\u001a\u00020\u000e2\u0006\u0010\u0010\u001a\u00020\u0006R\u001a\u0010\u0005\u001a\u00020\u0006X\u0086.\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0007\u0010\b\"\u0004\b\t\u0010\n\u00a8\u0006\u0012", e = {"Lcom/telmelor/aosm/app/news/newsdetails/SharePopWindow;", "Lcom/lxj/xpopup/core/BottomPopupView;", "context", "Landroid/content/Context;", "(Landroid/content/Context;)V", "listener", "Lcom/telmelor/aosm/app/news/newsdetails/SharePopWindow$SelectShareTypeListener;", "getListener", "()Lcom/telmelor/aosm/app/news/newsdetails/SharePopWindow$SelectShareTypeListener;", "setListener", "(Lcom/telmelor/aosm/app/news/newsdetails/SharePopWindow$SelectShareTypeListener;)V", "getImplLayoutId", "", "onCreate", "", "setOnSelectShareType", "ipm", "SelectShareTypeListener", "app.main_release"})
public final class SharePopWindow extends BottomPopupView {
    private HashMap _$_findViewCache;
    @d
    public SharePopWindow.SelectShareTypeListener listener;
    
    @d
    public final SharePopWindow.SelectShareTypeListener getListener() {
        return listener;
    }
    
    public final void setListener(@d
    SharePopWindow.SelectShareTypeListener listener) {
        this.listener = listener;
    }
    
    public final void setOnSelectShareType(@d
    SharePopWindow.SelectShareTypeListener ipm) {
        listener = ipm;
    }
    
    @java.lang.Override
    protected int getImplLayoutId() {
        return R.layout.share_popwindow_layout;
    }
    
    @java.lang.Override
    protected void onCreate() {
        super.onCreate();
        LinearLayout shareFriend = (LinearLayout) findViewById(R.id.share_friend);
        LinearLayout shareFriendCircle = (LinearLayout) findViewById(R.id.share_friend_circle);
        shareFriend.setOnClickListener(new View.OnClickListener() {
            @java.lang.Override
            public final void onClick(View view) {
                SharePopWindow.this.getListener().selectShareType(1);
                SharePopWindow.this.o();
            }
        });
        shareFriendCircle.setOnClickListener(new View.OnClickListener() {
            @java.lang.Override
            public final void onClick(View view) {
                SharePopWindow.this.getListener().selectShareType(2);
                SharePopWindow.this.o();
            }
        });
    }
    
    public View _$_findCachedViewById(int id) {
        if (_$_findViewCache == null) {
            _$_findViewCache = new HashMap();
        }
        View view = (View) _$_findViewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            _$_findViewCache.put(id, view);
        }
        return view;
    }
    
    public void _$_clearFindViewByIdCache() {
        if (_$_findViewCache != null) {
            _$_findViewCache.clear();
        }
    }
    
    public SharePopWindow(@d
    Context context) {
        super(context);
    }
    
    @ab(a = 1, b = {1, 1, 13}, c = {1, 0, 3}, d = "\0\u0016\n\u0002\u0018\u0002\n\u0002\u0010\0\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0010\b\n\0\bf\u0018\u00002\u00020\u0001J\u0010\u0010\u0002\u001a\u00020\u00032\u0006\u0010\u0004\u001a\u00020\u0005H&\u00a8\u0006\u0006", e = {"Lcom/telmelor/aosm/app/news/newsdetails/SharePopWindow$SelectShareTypeListener;", "", "selectShareType", "", "type", "", "app.main_release"})
    public static abstract interface SelectShareTypeListener {
        
        public abstract void selectShareType(int type);
    }
}
