package com.telmelor.aosm.app.mine;

import a.ab;
import a.l.b.ai;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.telmelor.aosm.R;
import com.telmelor.aosm.lib.base.mvpbase.BaseActivity;
import com.telmelor.aosm.lib.base.widget.LazyFragmentPagerAdapter;
import com.telmelor.aosm.lib.base.widget.LazyViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.b.a.d;
import org.b.a.e;

@ab(a = 1, b = {1, 1, 13}, c = {1, 0, 3}, d = "\u00002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u0002\n\u0002\b\u0003\n\u0002\u0018\u0002\n\u0002\b\u0005\u0018\u00002\u00020\u0001:\u0001\u0013B\u0005\u00a2\u0006\u0002\u0010\u0002J\b\u0010\n\u001a\u00020\u000bH\u0002J\b\u0010\f\u001a\u00020\u000bH\u0002J\u0012\u0010\r\u001a\u00020\u000b2\b\u0010\u000e\u001a\u0004\u0018\u00010\u000fH\u0014J\b\u0010\u0010\u001a\u00020\u000bH\u0002J\u0006\u0010\u0011\u001a\u00020\u000bJ\u0006\u0010\u0012\u001a\u00020\u000bR\u0014\u0010\u0003\u001a\b\u0018\u00010\u0004R\u00020\0X\u0082\u000e\u00a2\u0006\u0002\n\0R\u0010\u0010\u0005\u001a\u0004\u0018\u00010\u0006X\u0082\u000e\u00a2\u0006\u0002\n\0R\u0014\u0010\u0007\u001a\b\u0012\u0004\u0012\u00020\t0\bX\u0082\u0004\u00a2\u0006\u0002\n\0\u00a8\u0006\u0014", e = {"Lcom/telmelor/aosm/app/mine/CollectionActivity;", "Lcom/telmelor/aosm/lib/base/mvpbase/BaseActivity;", "()V", "adapter", "Lcom/telmelor/aosm/app/mine/CollectionActivity$CollectionViewPagerAdapter;", "fm", "Landroid/support/v4/app/FragmentManager;", "fragments", "Ljava/util/ArrayList;", "Landroid/support/v4/app/Fragment;", "hindTextView", "", "initView", "onCreate", "savedInstanceState", "Landroid/os/Bundle;", "showTextView", "toDelete", "toEdit", "CollectionViewPagerAdapter", "app.main_release"})
public final class CollectionActivity extends BaseActivity {
    private FragmentManager fm;
    private CollectionViewPagerAdapter adapter;
    private HashMap _$_findViewCache;
    private final ArrayList<Fragment> fragments = new ArrayList<>();

    @Override
    protected void onCreate(@e Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_collection);
        initView();
    }

    private final void initView() {
        this.fm = getSupportFragmentManager();
        final CollectPatentFragment collectPatentFragment = new CollectPatentFragment();
        CollectNewsFragment collectNewsFragment = new CollectNewsFragment();
        this.fragments.add(collectPatentFragment);
        this.fragments.add(collectNewsFragment);
        CollectionViewPagerAdapter pagerAdapter = new CollectionViewPagerAdapter(this.fm, this.fragments);
        this.adapter = pagerAdapter;
        LazyViewPager viewPager = (LazyViewPager) _$_findCachedViewById(R.id.collection_viewpager);
        if (viewPager != null) {
            viewPager.setAdapter(pagerAdapter);
        }
        SlidingTabLayout tabLayout = (SlidingTabLayout) _$_findCachedViewById(R.id.collection_tab);
        if (tabLayout != null) {
            tabLayout.a((LazyViewPager) _$_findCachedViewById(R.id.collection_viewpager), new String[]{"\u4e13\u5229\u6536\u85cf", "\u65b0\u95fb\u6536\u85cf"});
        }
        ImageButton backButton = (ImageButton) _$_findCachedViewById(R.id.collection_back);
        if (backButton != null) {
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    CollectionActivity.this.finish();
                }
            });
        }

        TextView editFolderView = (TextView) _$_findCachedViewById(R.id.tv_edit_folder);
        if (editFolderView != null) {
            editFolderView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    TextView editFolder = (TextView) CollectionActivity.this._$_findCachedViewById(R.id.tv_edit_folder);
                    if (ai.a(editFolder != null ? (Object) editFolder.getText() : (Object) null, (Object)"\u5b8c\u6210")) {
                        collectPatentFragment.finishEdit();
                    } else {
                        collectPatentFragment.startEdit();
                    }
                }
            });
        }

        LazyViewPager pageListenerPager = (LazyViewPager) _$_findCachedViewById(R.id.collection_viewpager);
        if (pageListenerPager != null) {
            pageListenerPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrollStateChanged(int i) {
                }

                @Override
                public void onPageScrolled(int i, float f, int i2) {
                }

                @Override
                public void onPageSelected(int i) {
                    if (i == 0) {
                        CollectionActivity.this.showTextView();
                    } else {
                        CollectionActivity.this.hindTextView();
                    }
                }
            });
        }
    }

    public final void toEdit() {
        TextView editFolder = (TextView) _$_findCachedViewById(R.id.tv_edit_folder);
        if (editFolder != null) {
            editFolder.setText((CharSequence) "编辑");
        }
    }

    public final void toDelete() {
        TextView editFolder = (TextView) _$_findCachedViewById(R.id.tv_edit_folder);
        if (editFolder != null) {
            editFolder.setText((CharSequence) "完成");
        }
    }

    private final void hindTextView() {
        TextView editFolder = (TextView) _$_findCachedViewById(R.id.tv_edit_folder);
        if (editFolder != null) {
            editFolder.setVisibility(4);
        }
    }

    private final void showTextView() {
        TextView editFolder = (TextView) _$_findCachedViewById(R.id.tv_edit_folder);
        if (editFolder != null) {
            editFolder.setVisibility(0);
        }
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

    @ab(a = 1, b = {1, 1, 13}, c = {1, 0, 3}, d = "\0>\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010!\n\u0002\u0018\u0002\n\u0002\b\u0007\n\u0002\u0010\b\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u0002\n\0\n\u0002\u0010 \n\0\n\u0002\u0010\u000b\n\0\b\u0080\u0004\u0018\u00002\u00020\u0001B\u001d\b\u0016\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u0012\f\u0010\u0004\u001a\b\u0012\u0004\u0012\u00020\u00060\u0005\u00a2\u0006\u0002\u0010\u0007B\u000f\b\u0016\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\u0002\u0010\bJ\b\u0010\r\u001a\u00020\u000eH\u0016J\u0018\u0010\u000f\u001a\u00020\u00062\u0006\u0010\u0010\u001a\u00020\u00112\u0006\u0010\u0012\u001a\u00020\u000eH\u0016J\u001e\u0010\u0013\u001a\u00020\u00142\f\u0010\u0015\u001a\b\u0012\u0004\u0012\u00020\u00060\u00162\u0006\u0010\u0017\u001a\u00020\u0018H\u0002R \u0010\u0004\u001a\b\u0012\u0004\u0012\u00020\u00060\u0005X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\t\u0010\n\"\u0004\b\u000b\u0010\f\u00a8\u0006\u0019", e = {"Lcom/telmelor/aosm/app/mine/CollectionActivity$CollectionViewPagerAdapter;", "Lcom/telmelor/aosm/lib/base/widget/LazyFragmentPagerAdapter;", "fm", "Landroid/support/v4/app/FragmentManager;", "list", "", "Landroid/support/v4/app/Fragment;", "(Lcom/telmelor/aosm/app/mine/CollectionActivity;Landroid/support/v4/app/FragmentManager;Ljava/util/List;)V", "(Lcom/telmelor/aosm/app/mine/CollectionActivity;Landroid/support/v4/app/FragmentManager;)V", "getList", "()Ljava/util/List;", "setList", "(Ljava/util/List;)V", "getCount", "", "getItem", "container", "Landroid/view/ViewGroup;", "position", "reload", "", "data", "", "isClear", "", "app.main_release"})
    public final class CollectionViewPagerAdapter extends LazyFragmentPagerAdapter {
        @d
        private List<Fragment> list = new ArrayList<>();

        public CollectionViewPagerAdapter(@d FragmentManager fm) {
            super(fm);
        }

        public CollectionViewPagerAdapter(@d FragmentManager fm, @d List<Fragment> list) {
            super(fm);
            this.list = list;
        }

        @d
        public final List<Fragment> getList() {
            return this.list;
        }

        public final void setList(@d List<Fragment> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return this.list.size();
        }

        @d
        @Override
        public Fragment getItem(@d ViewGroup container, int position) {
            return this.list.get(position);
        }

        private final void reload(List<? extends Fragment> data, boolean isClear) {
            if (isClear) {
                this.list.clear();
                this.list.addAll(data);
            } else {
                this.list.addAll(data);
            }
            notifyDataSetChanged();
        }
    }
}
