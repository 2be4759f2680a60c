/*
 * Builds the search tab as a pager of two pages under a tab strip, titled from TITLES: the keyword
 * search first and the creativity score second.
 */
package com.telmelor.aosm.app.patent.patent_index_fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telmelor.aosm.R;
import com.telmelor.aosm.lib.base.mvpbase.BaseFragment;

/**
 * 检索: the search tab, holding the keyword search and the creativity score as two pages.
 */
public class PatentSearchFragment extends BaseFragment {
    private static final String[] TITLES = {"专利检索", "创意评分"};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_patent_search, container, false);
        ViewPager pager = (ViewPager) rootView.findViewById(R.id.search_pager);
        // Uses the child fragment manager because the pages live inside this fragment.
        pager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Any position other than 0 gives CreativityMarkFragment, while the page count
                // comes from TITLES alone.
                return position == 0 ? new ExactSearchFragment() : new CreativityMarkFragment();
            }

            @Override
            public int getCount() {
                return TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TITLES[position];
            }
        });
        ((TabLayout) rootView.findViewById(R.id.search_tabs)).setupWithViewPager(pager);
        return rootView;
    }
}
