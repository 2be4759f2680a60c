/*
 * Shows a paged, sortable and filterable patent list for one node, searched by the node's formula
 * plus any typed text. Label taps, the search key, pull-to-refresh and pull-up each change the
 * shared page, sortType, filterQuery or searchText fields and then call loadPatents. loadPatents
 * asks ApiClient for 20 rows, and FindLibPresenter parses the reply into PatentListAdapter, which
 * replaces rows on page 0 and appends them otherwise. Tapping a row opens PatentDetailsActivity
 * with that row's fields. The filter label only notifies FilterListener; the host then passes the
 * chosen filter back through setFilterQuery.
 */
package com.telmelor.aosm.app.projectlibrary;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telmelor.aosm.R;
import com.telmelor.aosm.app.index.ApiClient;
import com.telmelor.aosm.app.patent.creativitymark.adapter.PatentListAdapter;
import com.telmelor.aosm.app.patent.patentdetials.PatentDetailsActivity;
import com.telmelor.aosm.app.projectlibrary.bean.NodeBean;
import com.telmelor.aosm.app.projectlibrary.bean.PatentItemBean;
import com.telmelor.aosm.app.projectlibrary.bean.StatusBean;
import com.telmelor.aosm.lib.base.mvpbase.BaseFragment;
import com.telmelor.aosm.lib.base.util.DeviceUtils;
import com.telmelor.aosm.lib.base.util.LogUtils;
import com.liaoinstan.springview.container.DefaultFooter;
import com.liaoinstan.springview.container.DefaultHeader;
import com.liaoinstan.springview.widget.SpringView;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

/**
 * 自定义项目库fragment
 */
public class CustomPatentListFragment extends BaseFragment {

    private View rootView;
    private int position;
    /**
     * Defaults to an empty NodeBean so that onCreateView can call getFormula when no arguments
     * were set.
     */
    private NodeBean node = new NodeBean(); // 节点
    private String formula ="all"; // 分类标识
    /**
     * Zero-based page number, sent to the server as a string.
     */
    private int page = 0; // 当前页码
    private ListView listView;
    private PatentListAdapter adapter;
    /**
     * The adapter is built over this list, and onItemClick and initViews read rows from it by
     * position.
     */
    private List<PatentItemBean> items = new ArrayList<>();
    private String filterQuery = ""; // 筛选条件
    /**
     * Starts as "VL", the value the vl label selects; the pd label sets "PD" and the about label
     * sets "".
     */
    private String sortType = "VL";
    /**
     * Set by the spring listener and the refresh paths, and cleared once a reply or error ends the
     * spinner.
     */
    private boolean refreshing = false;
    public FilterListener filterListener;
    private TextView vlView;
    private TextView aboutView;
    private TextView pdView;
    private TextView filterView;
    private LinearLayout totalCountRoot;
    private TextView totalCountView;
    private ImageView clearButton;
    private SpringView springView;
    private EditText searchEdit;
    private String searchText = "";

    @Override
    public void onResume() {
        super.onResume();
        // Loads only when there are no rows, so coming back to a filled page keeps its list.
        if (items.size() == 0){
            startRefresh();
        }
    }

    // 加载数据
    public void loadPatents(){
        LogUtils.d(formula);
        LogUtils.d(filterQuery);
        // Sends formula and searchText joined by a space, with a descending order, the page and a
        // size of 20 as strings, and the device id and model. For example, formula "all" with no
        // search on page 2 sends "all ", "2" and "20".
        ApiClient.getInstance().searchPatentList("",formula + " " +searchText, filterQuery, sortType,
                "desc", "", page+"", 20+"", DeviceUtils.getDeviceId(getActivity()), DeviceUtils.getDeviceModel(getActivity()),
                new Subscriber(){

                    @Override
                    public void onCompleted() {
                        // Ends the pull animation whatever path started the load.
                        springView.onFinishFreshAndLoad();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed load-more gives its page back, so the next one asks for it again.
                        if (page > 0) {
                            page--;
                        }
                        // The spinner is stopped on error only when a pull or startRefresh began
                        // this load.
                        if(refreshing){
                            springView.onFinishFreshAndLoad();
                            refreshing = false;
                        }
                    }

                    @Override
                    public void onNext(Object o) {
                        // The reply is cast to String, so ApiClient must emit the raw response
                        // text.
                        onResult((String) o);
                    }

                    public void onResult(String s) {
                        FindLibPresenter presenter = new FindLibPresenter();
                        StatusBean status = presenter.parseSearchResult(s);
                        if (adapter != null){
                            // true replaces the shown rows and false appends, so sort, search and
                            // refresh, which all set page to 0, start a fresh list.
                            if (page == 0) {
                                adapter.updateItems(status.getDatas(), true);
                            } else {
                                adapter.updateItems(status.getDatas(), false);
                            }

                            // Each row carries the total count; a first page with
                            // no rows reads 0, an empty later page keeps the total.
                            if (status.getDatas().size() > 0) {
                                totalCountView.setText(status.getDatas().get(0).getTotalCount());
                            } else if (page == 0) {
                                totalCountView.setText("0");
                            }
                        }
                        refreshing = false;
                        springView.onFinishFreshAndLoad();
                        // The total row stays hidden until the first reply arrives.
                        totalCountRoot.setVisibility(View.VISIBLE);
                    }
                });
    }

    /**
     * onCreate reads "position" and "node" back from these arguments.
     */
    public static CustomPatentListFragment newInstance(int position, NodeBean node) {
        CustomPatentListFragment fragment = new CustomPatentListFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        args.putParcelable("node", node);
        fragment.setArguments(args);
        return fragment;
    }

    // 设置筛选条件
    public void setFilterQuery(String filterQuery) {
        // filterQuery must not be null. A non-empty filterQuery turns the filter label blue, and the
        // reload then starts from page 0. Call only after onCreateView, since filterView must
        // exist.
        filterView.setTextColor(Color.parseColor(filterQuery.isEmpty() ? "#666666" : "#29A9FB"));
        this.filterQuery = filterQuery;
        startRefresh();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            position = getArguments().getInt("position");
            node = getArguments().getParcelable("node");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_custom_patent_list, container, false);
        // Each view creation resets formula to the node formula.
        formula = node.getFormula();
        initViews();
        return rootView;
    }

    // 隐藏键盘
    public void hideKeyboard(IBinder token) {
        if (token != null) {
            // getActivity() must be non-null here, so call this only while the fragment is
            // attached.
            InputMethodManager manager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            assert manager != null;
            manager.hideSoftInputFromWindow(token,
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private void initViews() {
        clearButton = (ImageView) rootView.findViewById(R.id.clear_patent_list_edit);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               searchEdit.setText("");
            }
        });
        searchEdit = (EditText) rootView.findViewById(R.id.second_seach_ed);
        // Puts the caret after any text already in the field.
        searchEdit.setSelection(searchEdit.getText().toString().length());

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(final TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {

                    // Adds a trailing space before searching, and each search adds another: "abc"
                    // is sent as "abc ", and searching again sends "abc  ".
                    searchEdit.setText(searchEdit.getText().toString() + " ");
                    searchEdit.setSelection(searchEdit.getText().toString().length());

                    searchText = searchEdit.getText().toString();
                    // Resetting to page 0 makes the results replace the list instead of being
                    // appended.
                    page = 0;
                    hideKeyboard(v.getWindowToken());
                    loadPatents();
                    // Returning true consumes the action, so the IME doesn't also handle it.
                    return true;
                }
                return false;
            }
        });

        listView = (ListView) rootView.findViewById(R.id.prolib_listview);

        pdView = (TextView) rootView.findViewById(R.id.pd_tv);
        pdView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each sort label sets its sortType, resets to page 0, turns itself blue and the
                // other two grey, then reloads; it doesn't set refreshing, and onCompleted still
                // ends the spring.
                sortType = "PD";
                page = 0;
                vlView.setTextColor(Color.parseColor("#666666"));
                aboutView.setTextColor(Color.parseColor("#666666"));
                pdView.setTextColor(Color.parseColor("#29A9FB"));
                loadPatents();
            }
        });
        aboutView = (TextView) rootView.findViewById(R.id.about_tv);
        aboutView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortType = "";
                page = 0;
                vlView.setTextColor(Color.parseColor("#666666"));
                aboutView.setTextColor(Color.parseColor("#29A9FB"));
                pdView.setTextColor(Color.parseColor("#666666"));
                loadPatents();
            }
        });
        vlView = (TextView) rootView.findViewById(R.id.vl_tv);
        vlView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortType = "VL";
                page = 0;
                vlView.setTextColor(Color.parseColor("#29A9FB"));
                aboutView.setTextColor(Color.parseColor("#666666"));
                pdView.setTextColor(Color.parseColor("#666666"));
                loadPatents();
            }
        });

        filterView = (TextView) rootView.findViewById(R.id.filter_tv);
        filterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, a tap on the filter label does nothing.
                if (filterListener != null){
                    filterListener.onFilterClick();
                }
            }
        });
        totalCountRoot = (LinearLayout) rootView.findViewById(R.id.total_count_root);
        totalCountView = (TextView) rootView.findViewById(R.id.total_count);
        // A page rebuilt with its rows kept doesn't load again, so it shows their total at once.
        if (items.size() > 0) {
            totalCountView.setText(items.get(0).getTotalCount());
            totalCountRoot.setVisibility(View.VISIBLE);
        }

        // A new adapter is built on each view creation, over the same items list that survives
        // while the fragment lives.
        adapter = new PatentListAdapter(getActivity(),items);
        listView.setAdapter(adapter);
        springView = (SpringView) rootView.findViewById(R.id.prolib_spring);
        springView.setType(SpringView.Type.FOLLOW);
        springView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                // onRefresh() reloads from page 0.
                refreshing = true;
                page = 0;
                loadPatents();
            }

            @Override
            public void onLoadmore() {
                // onLoadmore() advances page before loading.
                refreshing = true;
                // Incremented before the request; onError takes it back if the load fails.
                page ++;
                loadPatents();
            }
        });
        springView.setFooter(new DefaultFooter(getActivity()));
        springView.setHeader(new DefaultHeader(getActivity(), R.drawable.flush_loading, R.drawable.flusharrow));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), PatentDetailsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("pn",items.get(position).getPatentNo());
                bundle.putString("tio",items.get(position).getTitle());
                bundle.putString("pd",items.get(position).getPublishDate());
                bundle.putString("pnc",items.get(position).getPatentCode());
                bundle.putString("image","http://" + items.get(position).getImageUrl());
                bundle.putString("pdfUrl",items.get(position).getPdfUrl());
                bundle.putString("status",items.get(position).getStatus());
                bundle.putString("ap_or",items.get(position).getApplicant());
                bundle.putString("an",items.get(position).getApplyNo());
                bundle.putString("pdy",items.get(position).getApplyDate());
                bundle.putBoolean("favorite",items.get(position).isSelected());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public void startRefresh(){
        // Posts to a new Handler on the calling thread's Looper after 100 ms; springView must
        // exist by then, so call only after onCreateView. A page taken off the screen meanwhile is not loaded.
        new Handler().postDelayed(new Runnable() {@Override public void run() {if (getActivity() != null) springView.callFresh();}}, 100);
    }

    /**
     * Must be set before the filter label is tapped, or the tap is ignored.
     */
    public void setFilterListener(FilterListener filterListener){
        this.filterListener = filterListener;
    }

    /**
     * Called when the filter label is tapped; the implementer is expected to answer through
     * setFilterQuery.
     */
    public interface FilterListener{
        void onFilterClick();
    }
}
