/*
 * Bottom popup with two share rows: the friend row reports type 1 and the friend-circle row type 2
 * to the listener, and either tap closes the popup. A listener must be set, through setListener or
 * setOnSelectShareType (both assign the same field), before a tap, as the click handlers call it
 * directly.
 */
package com.telmelor.aosm.app.news.newsdetails;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.telmelor.aosm.R;
import com.lxj.xpopup.core.BottomPopupView;

import java.util.HashMap;

import org.jetbrains.annotations.NotNull;

public final class SharePopWindow extends BottomPopupView {
    /**
     * Created lazily on the first findCachedView call, keyed by view id.
     */
    private HashMap viewCache;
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
    SharePopWindow.SelectShareTypeListener listener) {
        this.listener = listener;
    }
    
    @Override
    protected int getImplLayoutId() {
        return R.layout.share_popwindow_layout;
    }
    
    @Override
    protected void onCreate() {
        super.onCreate();
        LinearLayout shareFriend = findViewById(R.id.share_friend);
        LinearLayout shareFriendCircle = findViewById(R.id.share_friend_circle);
        shareFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The listener runs before the popup is dismissed.
                getListener().selectShareType(1);
                dismiss();
            }
        });
        shareFriendCircle.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                getListener().selectShareType(2);
                dismiss();
            }
        });
    }
    
    /**
     * Returns a cached view for the id, looking it up with findViewById only on a cache miss;
     * clearViewCache empties the map.
     */
    public View findCachedView(int id) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        // A null lookup result is stored too, so a missing id is looked up again on each call.
        View view = (View) viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }
    
    public void clearViewCache() {
        if (viewCache != null) {
            viewCache.clear();
        }
    }
    
    public SharePopWindow(@NotNull
    Context context) {
        super(context);
    }
    
    public interface SelectShareTypeListener {
        
        void selectShareType(int type);
    }
}
