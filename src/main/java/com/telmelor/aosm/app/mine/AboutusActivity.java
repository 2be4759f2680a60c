package com.telmelor.aosm.app.mine;

import a.ab;

import android.os.Bundle;
import android.view.View;

import com.telmelor.aosm.R;
import com.telmelor.aosm.lib.base.mvpbase.BaseActivity;
import com.telmelor.aosm.lib.base.widget.TitleLayout;

import java.util.HashMap;

import org.b.a.e;

@ab(a = 1, b = {1, 1, 13}, c = {1, 0, 3}, d = "\0\u0018\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\0\u0018\u00002\u00020\u0001B\u0005\u00a2\u0006\u0002\u0010\u0002J\u0012\u0010\u0003\u001a\u00020\u00042\b\u0010\u0005\u001a\u0004\u0018\u00010\u0006H\u0014\u00a8\u0006\u0007", e = {"Lcom/telmelor/aosm/app/mine/AboutusActivity;", "Lcom/telmelor/aosm/lib/base/mvpbase/BaseActivity;", "()V", "onCreate", "", "savedInstanceState", "Landroid/os/Bundle;", "app.main_release"})
public final class AboutusActivity extends BaseActivity {
    private HashMap _$_findViewCache;

    @Override
    protected void onCreate(@e Bundle bundle) {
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

    public void _$_clearFindViewByIdCache() {
        HashMap cache = this._$_findViewCache;
        if (cache != null) {
            cache.clear();
        }
    }
}
