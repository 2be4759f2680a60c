/*
 * Shows the about-us layout and makes the title bar's back button close the activity. Views are
 * found through a map cache keyed by view id, so repeated lookups of the same id reuse the first
 * findViewById result.
 */
package com.telmelor.aosm.app.mine;

import android.os.Bundle;
import android.view.View;

import com.telmelor.aosm.R;
import com.telmelor.aosm.lib.base.mvpbase.BaseActivity;
import com.telmelor.aosm.lib.base.widget.TitleLayout;

import java.util.HashMap;

import org.jetbrains.annotations.Nullable;

public final class AboutusActivity extends BaseActivity {
    private HashMap _$_findViewCache;

    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_aboutus);
        TitleLayout titleLayout = (TitleLayout) _$_findCachedViewById(R.id.aboutus_title);
        titleLayout.setBackClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                AboutusActivity.this.finish();
            }
        });

    }

    /**
     * The map is created on first use. A null result from findViewById is stored too, but get
     * returns null for it, so that id is searched again on the next call.
     */
    public View _$_findCachedViewById(int i) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap<>();
        }
        View view = (View) this._$_findViewCache.get(Integer.valueOf(i));
        if (view == null) {
            view = findViewById(i);
            this._$_findViewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }

    /**
     * After clearing, every id is looked up again with findViewById on its next request.
     */
    public void _$_clearFindViewByIdCache() {
        HashMap cache = this._$_findViewCache;
        if (cache != null) {
            cache.clear();
        }
    }
}
