package com.telmelor.aosm.app.news.newsdetails;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.telmelor.aosm.R;
import com.lxj.xpopup.core.BottomPopupView;

import java.util.HashMap;

import org.jetbrains.annotations.NotNull;

public final class SharePopWindow extends BottomPopupView {
    private HashMap _$_findViewCache;
    @NotNull
    public SharePopWindow.SelectShareTypeListener listener;
    
    @NotNull
    public final SharePopWindow.SelectShareTypeListener getListener() {
        return listener;
    }
    
    public final void setListener(@NotNull
    SharePopWindow.SelectShareTypeListener listener) {
        this.listener = listener;
    }
    
    public final void setOnSelectShareType(@NotNull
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
                SharePopWindow.this.dismiss();
            }
        });
        shareFriendCircle.setOnClickListener(new View.OnClickListener() {
            @java.lang.Override
            public final void onClick(View view) {
                SharePopWindow.this.getListener().selectShareType(2);
                SharePopWindow.this.dismiss();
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
    
    public SharePopWindow(@NotNull
    Context context) {
        super(context);
    }
    
    public static abstract interface SelectShareTypeListener {
        
        public abstract void selectShareType(int type);
    }
}
