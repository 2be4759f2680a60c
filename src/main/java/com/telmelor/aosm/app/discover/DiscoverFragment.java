/*
 * Shows a two-tab news page: a sliding tab strip above a lazy view pager whose pages are news list
 * fragments. onViewCreated runs initView, which builds the pager adapter over the fragment and
 * title lists and installs it on the pager. It then runs initData, which fills those lists, hands
 * them to the adapter and binds the tab strip to the pager. View lookups go through a per-fragment
 * cache, and that cache is emptied when the view is destroyed.
 */
package com.telmelor.aosm.app.discover;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.flyco.tablayout.SlidingTabLayout;
import com.telmelor.aosm.R;
import com.telmelor.aosm.app.news.NewsListFragment;
import com.telmelor.aosm.lib.base.adapter.BasePagerAdapter;
import com.telmelor.aosm.lib.base.mvpbase.BaseView;
import com.telmelor.aosm.lib.base.mvpbase.MvpFragment;
import com.telmelor.aosm.lib.base.widget.LazyViewPager;

import java.util.ArrayList;
import java.util.HashMap;

public final class DiscoverFragment extends MvpFragment<DiscoverPresenter> implements DiscoverView {
    /**
     * Kept in the same order as titles, so entry i here is the page labelled by entry i there.
     */
    private final ArrayList<Fragment> fragments = new ArrayList<>();
    private final ArrayList<String> titles = new ArrayList<>();
    private BasePagerAdapter pagerAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_discover, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must run first so that pagerAdapter exists when initData hands it the filled
        // lists.
        initView();
        initData();
    }

    private void initData() {
        // Clearing both lists first keeps a repeated call from adding the two pages a second time.
        titles.clear();
        fragments.clear();
        titles.add("企业资讯");
        titles.add("科技资讯");
        fragments.add(NewsListFragment.NewsPageFactory.newInstance(1, "374"));
        fragments.add(NewsListFragment.NewsPageFactory.newInstance(0, "110"));
        if (pagerAdapter != null) {
            pagerAdapter.setData(fragments, titles);
        }
        SlidingTabLayout slidingTabLayout = (SlidingTabLayout) findCachedView(R.id.tl_1);
        if (slidingTabLayout != null) {
            LazyViewPager viewPager = (LazyViewPager) findCachedView(R.id.news_tab_viewpager);
            // The array repeats the titles in the same order, so the tab labels line up with the
            // pager pages.
            slidingTabLayout.setViewPager(viewPager, new String[]{"企业资讯", "科技资讯"});
        }
    }

    private void initView() {
        // The child fragment manager ties the page fragments to this fragment's lifecycle, not to
        // the activity's.
        pagerAdapter = new BasePagerAdapter(getChildFragmentManager(), fragments, titles);
        LazyViewPager viewPager = (LazyViewPager) findCachedView(R.id.news_tab_viewpager);
        if (viewPager != null) {
            viewPager.setAdapter(pagerAdapter);
        }
    }

    @Override
    public BaseView getBaseView() {
        return this;
    }

    private HashMap viewCache;

    /**
     * Looks each id up once per view lifetime. While there is no view it returns null and stores
     * nothing. A null from findViewById is stored, but get then returns null, so the lookup is
     * simply repeated on the next call.
     */
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(id);
        if (view == null) {
            View root = this.getView();
            if (root == null) {
                return null;
            }

            view = root.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    public void clearViewCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Without this, a recreated view would be handed cached views from the destroyed
        // hierarchy.
        this.clearViewCache();
    }
}
