/*
 * Shows saved items in two swipeable tabs, patents first and news second, through a lazy pager
 * adapter that serves pages from a fixed fragment list. A header text button switches the patent
 * fragment's edit mode. Its label acts as the mode flag: when it reads the "done" label, a press
 * calls finishEdit, otherwise startEdit. toEdit and toDelete set that label to the "edit" and
 * "done" texts. The button is visible only while the first page is selected. View lookups use an
 * id-keyed cache.
 */
package com.telmelor.aosm.app.mine;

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

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CollectionActivity extends BaseActivity {
    /**
     * Support fragment manager kept so the adapter can attach the page fragments to this activity.
     */
    private FragmentManager fm;
    private CollectionViewPagerAdapter adapter;
    private HashMap _$_findViewCache;
    /**
     * The list order sets the page order: index 0 is the patent page and index 1 the news page,
     * which the tab titles and the page listener both rely on.
     */
    private final ArrayList<Fragment> fragments = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_collection);
        initView();
    }

    private final void initView() {
        this.fm = getSupportFragmentManager();
        // Declared final so the edit-button listener can capture this instance and call startEdit
        // or finishEdit on it.
        final CollectPatentFragment collectPatentFragment = new CollectPatentFragment();
        CollectNewsFragment collectNewsFragment = new CollectNewsFragment();
        this.fragments.add(collectPatentFragment);
        this.fragments.add(collectNewsFragment);
        // The adapter receives this same list object, not a copy, so later changes to fragments
        // are seen by the adapter.
        CollectionViewPagerAdapter pagerAdapter = new CollectionViewPagerAdapter(this.fm, this.fragments);
        this.adapter = pagerAdapter;
        LazyViewPager viewPager = (LazyViewPager) _$_findCachedViewById(R.id.collection_viewpager);
        // Each view lookup is null-checked, so a layout without that id skips the step instead of
        // crashing.
        if (viewPager != null) {
            viewPager.setAdapter(pagerAdapter);
        }
        SlidingTabLayout tabLayout = (SlidingTabLayout) _$_findCachedViewById(R.id.collection_tab);
        if (tabLayout != null) {
            // Two titles for two fragments; their order must match the fragments list.
            tabLayout.setViewPager((LazyViewPager) _$_findCachedViewById(R.id.collection_viewpager), new String[]{"专利收藏", "新闻收藏"});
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
                    // The label text is the mode flag: reading "done" means editing is on, so this
                    // press ends it; any other text, or a null view, starts editing.
                    if (editFolder != null && "完成".equals(editFolder.getText())) {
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
                public void onPageScrollStateChanged(int state) {
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    // Example: swiping to page 1 (news) hides the edit button, and returning to
                    // page 0 shows it again.
                    if (position == 0) {
                        CollectionActivity.this.showTextView();
                    } else {
                        CollectionActivity.this.hideTextView();
                    }
                }
            });
        }
    }

    /**
     * Resets the label to "edit", the text the click handler reads as editing not active.
     */
    public final void toEdit() {
        TextView editFolder = (TextView) _$_findCachedViewById(R.id.tv_edit_folder);
        if (editFolder != null) {
            editFolder.setText("编辑");
        }
    }

    /**
     * Sets the label to "done", so the next press calls finishEdit.
     */
    public final void toDelete() {
        TextView editFolder = (TextView) _$_findCachedViewById(R.id.tv_edit_folder);
        if (editFolder != null) {
            editFolder.setText("完成");
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the button's space, so the header layout does not shift
     * when switching pages.
     */
    private final void hideTextView() {
        TextView editFolder = (TextView) _$_findCachedViewById(R.id.tv_edit_folder);
        if (editFolder != null) {
            editFolder.setVisibility(View.INVISIBLE);
        }
    }

    private final void showTextView() {
        TextView editFolder = (TextView) _$_findCachedViewById(R.id.tv_edit_folder);
        if (editFolder != null) {
            editFolder.setVisibility(View.VISIBLE);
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

    /**
     * Inner (non-static) adapter that serves pages straight from its list; getItem takes the pager
     * container and returns the fragment at that index.
     */
    public final class CollectionViewPagerAdapter extends LazyFragmentPagerAdapter {
        @NotNull
        private List<Fragment> list = new ArrayList<>();

        /**
         * With this constructor the adapter starts with its own empty list, so the count is 0
         * until setList or reload is called.
         */
        public CollectionViewPagerAdapter(@NotNull FragmentManager fm) {
            super(fm);
        }

        public CollectionViewPagerAdapter(@NotNull FragmentManager fm, @NotNull List<Fragment> list) {
            super(fm);
            // Keeps the caller's list object itself, so that list's contents define the pages.
            this.list = list;
        }

        @NotNull
        public final List<Fragment> getList() {
            return this.list;
        }

        public final void setList(@NotNull List<Fragment> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            // The page count follows the current list size, so adding to the shared list changes
            // it.
            return this.list.size();
        }

        @NotNull
        @Override
        public Fragment getItem(@NotNull ViewGroup container, int position) {
            return this.list.get(position);
        }

        /**
         * With isClear the list is emptied and replaced by data; otherwise data is appended.
         * Example: a list [A, B] reloaded with [C] gives [C] or [A, B, C]. notifyDataSetChanged
         * then makes the pager read the new count and pages.
         */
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
