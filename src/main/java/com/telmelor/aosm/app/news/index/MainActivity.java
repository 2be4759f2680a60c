/*
 * Shows the news index as one lazily loaded page per followed column in a LazyViewPager, with
 * matching titles in a SlidingTabLayout. Each onResume asks the presenter to load columns, and the
 * answer comes back through the presenter as showColumns. That method parses the JSON, rebuilds
 * the titles, ids and pages, and hands the new pages to the pager adapter. The adapter is built on
 * the activity's own fragments list, so updateFragments clears and refills that same list. The add
 * button opens ColumnSelectActivity with request code 1.
 */
package com.telmelor.aosm.app.news.index;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.flyco.tablayout.SlidingTabLayout;
import com.telmelor.aosm.R;
import com.telmelor.aosm.app.news.ColumnSelectActivity;
import com.telmelor.aosm.app.news.NewsListFragment;
import com.telmelor.aosm.app.news.model.ColumnInfo;
import com.telmelor.aosm.lib.base.mvpbase.MvpActivity;
import com.telmelor.aosm.lib.base.mvpbase.PageView;
import com.telmelor.aosm.lib.base.util.DeviceUtils;
import com.telmelor.aosm.lib.base.util.LogUtils;
import com.telmelor.aosm.lib.base.widget.LazyFragmentPagerAdapter;
import com.telmelor.aosm.lib.base.widget.LazyViewPager;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends MvpActivity<NewsIndexPresenter> implements NewsIndexView {

	/**
	 * titles and columnIds are rebuilt from scratch on each showColumns call and stay
	 * index-aligned with the pages.
	 */
	private List<String> titles = new ArrayList<>();

	private List<String> columnIds = new ArrayList<>();

	private  List<Fragment> fragments = new ArrayList<>();

	private NewsPagerAdapter pagerAdapter;

	private FragmentManager fragmentManager;

	private LazyViewPager viewPager;

	private SlidingTabLayout tabLayout;

	private ImageButton searchButton;

	private ImageButton addColumnButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_index);
		initViews();
	}

	private void saveToken() {
		prefsEditor.putString("token",
				"YOUR_TOKEN");
		prefsEditor.commit();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the screen, so columns changed elsewhere are reloaded; the token
		// and secret key come from DeviceUtils.
		presenter.loadColumns(DeviceUtils.getToken(context),
				DeviceUtils.getSecretKey(context));
	}

	/**
	 * 初始化视图
	 */
	private void initViews() {
		searchButton = (ImageButton) findViewById(R.id.news_search);
		searchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
			}
		});
		addColumnButton = (ImageButton) findViewById(R.id.add_lanmu);
		addColumnButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(context,
						ColumnSelectActivity.class);
				startActivityForResult(intent, 1);
			}
		});

		tabLayout = (SlidingTabLayout) findViewById(R.id.news_tablayout);
		fragmentManager = getSupportFragmentManager();
		viewPager = (LazyViewPager) findViewById(R.id.viewpager_news);
		// Passing the activity's fragments list makes it the adapter's backing list, so both
		// fields name one list.
		pagerAdapter = new NewsPagerAdapter(fragmentManager, fragments);
		viewPager.setAdapter(pagerAdapter);
	}

	@Override
	public void showColumns(String data) {
		LogUtils.log(data);
		List<ColumnInfo> columns = presenter.parseFollowedColumns(data);
		titles.clear();
		columnIds.clear();
		List<Fragment> list = new ArrayList<>();
		// Example: three followed columns give tabTitles of length 3 and pages at positions 0 to
		// 2, each page built with its index and column id.
		String[] tabTitles = new String[columns.size()];
		try {
			for (int i = 0; i < columns.size(); i++) {
				this.titles.add(columns.get(i).getName());
				this.columnIds.add(columns.get(i).getId());
				tabTitles[i] = columns.get(i).getName();
			}
			for (int i = 0; i < columnIds.size(); i++) {
				list.add(NewsListFragment.NewsPageFactory.newInstance(i,
						this.columnIds.get(i)));
			}
			// isRefresh true replaces every page, so a column removed elsewhere disappears instead
			// of staying beside the new list.
			pagerAdapter.updateFragments(list, true);
			// An empty list leaves the tab strip as it was instead of binding it with no titles.
			if(tabTitles.length != 0){
				tabLayout.setViewPager(viewPager, tabTitles);
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void showError(String error) {

	}

	@Override
	public PageView getPageView() {
		return this;
	}

	/**
	 * Feeds the pager from a list of fragments held by reference; getCount and getFragment read
	 * that list directly.
	 */
	class NewsPagerAdapter extends LazyFragmentPagerAdapter {
		List<Fragment> fragments;

		public NewsPagerAdapter(FragmentManager fm) {
			super(fm);
			fragments = new ArrayList<>();
		}

		public NewsPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
			super(fm);
			this.fragments = fragments;
		}

		@Override
		public Fragment getItem(ViewGroup container, int position) {
			return getFragment(container, position);
		}

		public Fragment getFragment(ViewGroup container, int position) {
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return this.fragments.size();
		}

		/**
		 * Pages of columns no longer followed are dropped, so a position is rebuilt for its new column.
		 */
		@Override
		public int getItemPosition(Object object) {
			// A fragment still in the list keeps its index, while one dropped by updateFragments
			// gives -1.
			int position = fragments.indexOf(object);
			return position < 0 ? POSITION_NONE : position;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Fragments still listed go through the lazy adapter's normal teardown. Dropped ones
			// are removed from the fragment manager at once, allowing state loss, so they do not
			// linger after the list is replaced.
			if (fragments.contains(object)) {
				super.destroyItem(container, position, object);
			} else {
				fragmentManager.beginTransaction().remove((Fragment) object).commitNowAllowingStateLoss();
			}
		}

		/**
		 * Both branches add the given pages, and only isRefresh clears the list first;
		 * notifyDataSetChanged then makes the pager query getItemPosition for each live page.
		 */
		private void updateFragments(List<Fragment> fragments, boolean isRefresh) {
			if (isRefresh) {
				this.fragments.clear();
				this.fragments.addAll(fragments);
			} else {
				this.fragments.addAll(fragments);
			}
			notifyDataSetChanged();
		}
	}
}
