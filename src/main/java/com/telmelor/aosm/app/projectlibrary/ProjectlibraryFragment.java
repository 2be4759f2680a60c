/*
 * Shows the user's chosen project-library nodes as tabs of patent-list pages, with a right-side
 * drawer that narrows the current page by filters. requestNodes asks the presenter for nodes.
 * showResult then builds one CustomPatentListFragment per node, binds the tab strip, and loads the
 * country and apor choices for the first node through getFieldStatistics. Each filter control
 * writes its clause string to shared preferences under its own key: status, flag, country, apor or
 * day. The drawer's confirm button joins the non-empty clauses into filterQuery and hands that to
 * the page at currentIndex. Switching tabs, destroying the view and destroying the fragment each
 * empty all of these keys, so the next tab starts with no stored clauses.
 */
package com.telmelor.aosm.app.projectlibrary;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.hjq.toast.ToastUtils;
import com.telmelor.aosm.R;
import com.telmelor.aosm.app.index.ApiClient;
import com.telmelor.aosm.app.patent.patentlist.PatentResponseParser;
import com.telmelor.aosm.app.patent.patentlist.adapter.PatentListAdapter;
import com.telmelor.aosm.app.projectlibrary.bean.NodeBean;
import com.telmelor.aosm.lib.base.adapter.BasePagerAdapter;
import com.telmelor.aosm.lib.base.crypto.CryptoUtil;
import com.telmelor.aosm.lib.base.mvpbase.MvpFragment;
import com.telmelor.aosm.lib.base.mvpbase.PageView;
import com.telmelor.aosm.lib.base.util.AppHelper;
import com.telmelor.aosm.lib.base.util.CountryNames;
import com.telmelor.aosm.lib.base.util.DateUtils;
import com.telmelor.aosm.lib.base.util.DeviceUtils;
import com.telmelor.aosm.lib.base.util.KeyboardUtil;
import com.telmelor.aosm.lib.base.util.LogUtils;
import com.telmelor.aosm.lib.base.widget.LazyViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.Subscriber;

/**
 * Acts as the FindLibView for FindLibPresenter, so the answer to presenter.search comes back
 * through showResult or showError. Filter state lives in two places: the widgets with the list
 * fields below, and the stored preference strings. Each listener rewrites the matching string from
 * its list after every change.
 */
public class ProjectlibraryFragment extends MvpFragment<FindLibPresenter> implements FindLibView {
    /**
     * The tab shown first; currentIndex starts here and onPageSelected moves it.
     */
    public static final int DEFAULT_INDEX = 0;

    /**
     * Country list inside the popup. Its adapter is built on popItems and popSelected and gets new
     * data from showCountryItems after each statistics reply.
     */
    private ListView popListView;
    private PatentListAdapter popAdapter;
    /**
     * The apor list in the drawer, refilled by showAporItems from the INTT statistics reply.
     */
    private PatentListAdapter aporAdapter;
    private ListView aporListView;
    /**
     * Status checkboxes. Each adds "(status=<its label text>)" to statusSelected when checked and
     * removes it when unchecked.
     */
    private CheckBox validCheckBox;
    private CheckBox invalidCheckBox;

    private CheckBox pendingCheckBox;

    /**
     * Flag checkboxes. Each adds a fixed clause string to flagSelected, which is stored under the
     * "flag" key.
     */
    private CheckBox litigationCheckBox;
    private CheckBox reexamCheckBox;
    private CheckBox pledgeCheckBox;
    private CheckBox assignmentCheckBox;
    private CheckBox invalidNoticeCheckBox;
    private CheckBox licenceCheckBox;
    private CheckBox customsCheckBox;

    private CheckBox invalidOppositionCheckBox;

    private CheckBox reexamOppositionCheckBox;
    /**
     * Tapping it shows or hides statusBLayout and statusCLayout together.
     */
    private LinearLayout expandStatusLayout;

    private LinearLayout statusCLayout;

    private LinearLayout statusBLayout;
    /**
     * These pick the date field: application gives "ad" and publication gives "pd". Their
     * listeners keep the two mutually exclusive.
     */
    private CheckBox applicationCheckBox;
    private CheckBox publicationCheckBox;

    /**
     * Start and end of the date range. Confirm accepts each only when it is empty or exactly eight
     * characters, such as 20080808.
     */
    private EditText startDateEdit;
    private EditText endDateEdit;
    private TabLayout tabLayout;

    /**
     * Tab strip bound to viewPager in showResult. It also shows and hides the dot on tabs whose
     * node label is "1".
     */
    private SlidingTabLayout slidingTabLayout;
    /**
     * Points up while the country popup is showing and down again once it is dismissed.
     */
    private ImageView nationArrowImage;

    /**
     * Points up while the extra status rows are expanded and down when they are hidden.
     */
    private ImageView allArrowImage;
    private TextView addPatentText;
    /**
     * Shown instead of the tabs when the server returns no nodes. It offers the link to
     * CustomizationActivity.
     */
    private LinearLayout noneSelectLayout;
    private View rootView;
    private FragmentManager fragmentManager;

    private LazyViewPager viewPager;
    /**
     * Holds the page list; showResult swaps in new fragments and titles through updateData.
     */
    private BasePagerAdapter pagerAdapter;

    private DrawerLayout drawerLayout;
    private TextView filterTextView;
    /**
     * Kept in step by the drawer listener so that closeDrawerIfOpen can answer without querying
     * the drawer.
     */
    private boolean drawerOpened;

    private LinearLayout drawerRootLayout;
    private TextView clearAllText;
    private TextView confirmText;

    private LinearLayout nationLayout;
    private TextView nationText;
    /**
     * Display density captured in onCreateView. The popup's initial width is 340 multiplied by it.
     */
    private float density;
    private int screenWidth;
    private PopupWindow popupWindow;
    private View popupView;

    /**
     * Pages in tab order, so index i belongs to nodes.get(i). showResult replaces the list with a
     * new one on each reply.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private List<String> tabTitles = new ArrayList<>();
    private int currentIndex = DEFAULT_INDEX;

    private ArrayList<String> popItems = new ArrayList<>();
    /**
     * Per-position selection flags, read and toggled by the country list's click listener.
     */
    private HashMap<Integer, Boolean> popSelected = new HashMap<>();
    /**
     * Selected country clauses, either "(pn = us)" or "((pn=cn) and (pt =A))". They are joined
     * with or into the "country" key.
     */
    private List<String> countryList = new ArrayList<>();

    private ArrayList<String> aporItems = new ArrayList<>();
    /**
     * Selected apor clauses of the form "(in=<item>)", joined with " or " into the "apor" key.
     */
    private List<String> aporSelected = new ArrayList<>();
    private HashMap<Integer, Boolean> aporChecked = new HashMap<>();
    /**
     * Status clauses currently checked, in the order they were checked.
     */
    private List<String> statusSelected = new ArrayList<>();
    /**
     * Flag clauses currently checked, in the order they were checked.
     */
    private List<String> flagSelected = new ArrayList<>();
    /**
     * Set on confirm to "ad" or "pd". It keeps its last value when neither date box is checked,
     * and it starts empty.
     */
    private String dateType = "";

    //国家
    private StringBuffer nationBuffer = new StringBuffer();

    /**
     * Scratch lists for the confirm button. The first holds the five stored strings; the second
     * holds the non-empty ones wrapped in parentheses.
     */
    private List<String> filterParts = new ArrayList<>();
    private List<String> filterQueryParts = new ArrayList<>();
    /**
     * Maps a tab name to the page first created for it, so a rebuilt tab list can reuse earlier
     * pages.
     */
    private Map<String, Fragment> fragmentCache = new HashMap<>();
    /**
     * Null until the first showResult. onResume and the click handlers check it before indexing.
     */
    private List<NodeBean> nodes = null;//当前用户选中的tab列表节点
    /**
     * Set by the login event and cleared at the end of every showResult.
     */
    private boolean refreshing = false;//是否刷新专利列表

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_projectlibrary, container, false);
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        // 屏幕密度（1.0 / 1.5 / 2.0）
        density = dm.density;
        // Inflated without a parent because it becomes the PopupWindow's content in
        // initPopupAndNation.
        popupView = inflater.inflate(R.layout.popaplistview, null);
        // Order matters. initViewPager assigns the arrow images, drawer and tab strip that later
        // listeners use. initPopupAndNation creates popAdapter and aporAdapter before requestNodes
        // can lead to showResult and to the statistics replies that fill them.
        initViewPager();
        initPopupAndNation();
        requestNodes();
        initStatusFilter();
        initDateFilter();
        return rootView;
    }

    /**
     * 展开
     */
    private void showStatusLayouts() {
        // Both rows always change together, so the expand handler can test statusBLayout alone to
        // learn the current state.
        statusBLayout.setVisibility(View.VISIBLE);
        statusCLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 收起
     */
    private void hideStatusLayouts() {
        statusBLayout.setVisibility(View.GONE);
        statusCLayout.setVisibility(View.GONE);
    }

    /**
     * 初始化时间筛选条件
     */
    private void initDateFilter() {
        applicationCheckBox = (CheckBox) rootView.findViewById(R.id.select_shenqing_lib);
        publicationCheckBox = (CheckBox) rootView.findViewById(R.id.select_gongkai_lib);
        startDateEdit = (EditText) rootView.findViewById(R.id.edit_shenqing_lib);
        endDateEdit = (EditText) rootView.findViewById(R.id.edit_gongkai_lib);
        // Only the checked transition is handled. Checking one box colors it blue and unchecks the
        // other, and this listener sets the other's color back to black.
        applicationCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    applicationCheckBox.setTextColor(Color.parseColor("#29A9FB"));
                    publicationCheckBox.setChecked(false);
                    publicationCheckBox.setTextColor(Color.parseColor("#000000"));
                }
            }
        });
        publicationCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    publicationCheckBox.setTextColor(Color.parseColor("#29A9FB"));
                    applicationCheckBox.setChecked(false);
                    applicationCheckBox.setTextColor(Color.parseColor("#000000"));
                }
            }
        });
    }

    /**
     * 初始化专利状态筛选条件
     */
    private void initStatusFilter() {
        statusBLayout = (LinearLayout) rootView.findViewById(R.id.yunying_status_b_lib);
        statusCLayout = (LinearLayout) rootView.findViewById(R.id.yunying_status_c_lib);

        expandStatusLayout = (LinearLayout) rootView.findViewById(R.id.expand_status_lib);
        expandStatusLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The visibility of statusBLayout is the toggle state, and the arrow image follows
                // it.
                if (statusBLayout.getVisibility() == View.GONE) {
                    showStatusLayouts();
                    allArrowImage.setImageResource(R.drawable.arrows_up);
                } else {
                    hideStatusLayouts();
                    allArrowImage.setImageResource(R.drawable.arrows_down);
                }
            }
        });
        validCheckBox = (CheckBox) rootView.findViewById(R.id.youxiao_lib);
        invalidCheckBox = (CheckBox) rootView.findViewById(R.id.wuxiao_lib);
        pendingCheckBox = (CheckBox) rootView.findViewById(R.id.shenzhong_lib);
        // Example: checking two boxes labelled A and B makes statusSelected ["(status=A)",
        // "(status=B)"]. Its toString, "[(status=A), (status=B)]", loses its brackets and has each
        // comma turned into " or", giving "(status=A) or (status=B)". Unchecking removes the equal
        // string, and an empty list stores "".
        validCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    validCheckBox.setTextColor(Color.parseColor("#29A9FB"));
                    statusSelected.add("(status=" + buttonView.getText().toString() + ")");
                } else {
                    validCheckBox.setTextColor(Color.parseColor("#000000"));
                    statusSelected.remove("(status=" + buttonView.getText().toString() + ")");
                }
                // The whole list is rewritten to the "status" key on every change, so the key
                // matches the list after each click.
                String filterString = (statusSelected.toString()).replace("[", "").replace("]", "").replace(",", " or");
                prefsEditor.putString("status", filterString);
                prefsEditor.commit();
            }
        });
        // Same pattern as the valid box; the clause value is this box's label text.
        invalidCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    invalidCheckBox.setTextColor(Color.parseColor("#29A9FB"));
                    statusSelected.add("(status=" + buttonView.getText().toString() + ")");
                } else {
                    invalidCheckBox.setTextColor(Color.parseColor("#000000"));
                    statusSelected.remove("(status=" + buttonView.getText().toString() + ")");
                }
                String filterString = (statusSelected.toString()).replace("[", "").replace("]", "").replace(",", " or");
                prefsEditor.putString("status", filterString);
                prefsEditor.commit();
            }
        });
        // Same pattern again; unchecking removes exactly the string that checking added.
        pendingCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    pendingCheckBox.setTextColor(Color.parseColor("#29A9FB"));
                    statusSelected.add("(status=" + buttonView.getText().toString() + ")");
                } else {
                    pendingCheckBox.setTextColor(Color.parseColor("#000000"));
                    statusSelected.remove("(status=" + buttonView.getText().toString() + ")");
                }
                String filterString = (statusSelected.toString()).replace("[", "").replace("]", "").replace(",", " or");
                prefsEditor.putString("status", filterString);
                prefsEditor.commit();
            }
        });

        // Flag clauses are fixed strings, joined with or in the same way as status and written to
        // the "flag" key. List.remove deletes the first equal entry, so each uncheck undoes one
        // check.
        litigationCheckBox = (CheckBox) rootView.findViewById(R.id.susong_lib);
        litigationCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    litigationCheckBox.setTextColor(Color.parseColor("#29A9FB"));
                    flagSelected.add("(lgi-flag=1)");
                } else {
                    litigationCheckBox.setTextColor(Color.parseColor("#000000"));
                    flagSelected.remove("(lgi-flag=1)");
                }
                String filterString = (flagSelected.toString()).replace("[", "").replace("]", "").replace(",", " or");
                prefsEditor.putString("flag", filterString);
                prefsEditor.commit();

            }
        });

        // Adds "(ree-flag=1)" to flagSelected while checked.
        reexamCheckBox = (CheckBox) rootView.findViewById(R.id.fushen_lib);
        reexamCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    reexamCheckBox.setTextColor(Color.parseColor("#29A9FB"));
                    flagSelected.add("(ree-flag=1)");
                } else {
                    reexamCheckBox.setTextColor(Color.parseColor("#000000"));
                    flagSelected.remove("(ree-flag=1)");
                }
                String filterString = (flagSelected.toString()).replace("[", "").replace("]", "").replace(",", " or");
                prefsEditor.putString("flag", filterString);
                prefsEditor.commit();
            }
        });

        // Adds "(plege-flag=1)" while checked; the removal uses the same spelling, so the two
        // strings match.
        pledgeCheckBox = (CheckBox) rootView.findViewById(R.id.zhiya_lib);
        pledgeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    pledgeCheckBox.setTextColor(Color.parseColor("#29A9FB"));
                    flagSelected.add("(plege-flag=1)");
                } else {
                    pledgeCheckBox.setTextColor(Color.parseColor("#000000"));
                    flagSelected.remove("(plege-flag=1)");
                }
                String filterString = (flagSelected.toString()).replace("[", "").replace("]", "").replace(",", " or");
                prefsEditor.putString("flag", filterString);
                prefsEditor.commit();
            }
        });
        // The clause keeps a space before the 1, and the remove call uses the identical text so
        // that it matches.
        assignmentCheckBox = (CheckBox) rootView.findViewById(R.id.zhuanrang_lib);
        assignmentCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    assignmentCheckBox.setTextColor(Color.parseColor("#29A9FB"));
                    flagSelected.add("(assign-flag= 1)");
                } else {
                    assignmentCheckBox.setTextColor(Color.parseColor("#000000"));
                    flagSelected.remove("(assign-flag= 1)");
                }
                String filterString = (flagSelected.toString()).replace("[", "").replace("]", "").replace(",", " or");
                prefsEditor.putString("flag", filterString);
                prefsEditor.commit();
            }
        });

        // Same add-and-remove pattern on flagSelected, with the clause string shown.
        invalidNoticeCheckBox = (CheckBox) rootView.findViewById(R.id.wuxiaoxuangao_lib);
        invalidNoticeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    invalidNoticeCheckBox.setTextColor(Color.parseColor("#29A9FB"));
                    flagSelected.add("(ree-flag=1)");
                } else {
                    invalidNoticeCheckBox.setTextColor(Color.parseColor("#000000"));
                    flagSelected.remove("(ree-flag=1)");
                }
                String filterString = (flagSelected.toString()).replace("[", "").replace("]", "").replace(",", " or");
                prefsEditor.putString("flag", filterString);
                prefsEditor.commit();
            }
        });


        // Adds "(licence-flag=1)" while checked.
        licenceCheckBox = (CheckBox) rootView.findViewById(R.id.xuke_lib);
        licenceCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    licenceCheckBox.setTextColor(Color.parseColor("#29A9FB"));
                    flagSelected.add("(licence-flag=1)");
                } else {
                    licenceCheckBox.setTextColor(Color.parseColor("#000000"));
                    flagSelected.remove("(licence-flag=1)");
                }
                String filterString = (flagSelected.toString()).replace("[", "").replace("]", "").replace(",", " or");
                prefsEditor.putString("flag", filterString);
                prefsEditor.commit();
            }
        });

        // Adds the upper-case "(CUSTOMS-FLAG=1)" clause while checked.
        customsCheckBox = (CheckBox) rootView.findViewById(R.id.haiguan_lib);
        customsCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    customsCheckBox.setTextColor(Color.parseColor("#29A9FB"));
                    flagSelected.add("(CUSTOMS-FLAG=1)");
                } else {
                    customsCheckBox.setTextColor(Color.parseColor("#000000"));
                    flagSelected.remove("(CUSTOMS-FLAG=1)");
                }
                String filterString = (flagSelected.toString()).replace("[", "").replace("]", "").replace(",", " or");
                prefsEditor.putString("flag", filterString);
                prefsEditor.commit();
            }
        });

        // This clause and the next one compare RI-TYPE with a Chinese value rather than setting a
        // flag to 1.
        invalidOppositionCheckBox = (CheckBox) rootView.findViewById(R.id.wuxiaokoushen_lib);
        invalidOppositionCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    invalidOppositionCheckBox.setTextColor(Color.parseColor("#29A9FB"));
                    flagSelected.add("(RI-TYPE=无效口审)");
                } else {
                    invalidOppositionCheckBox.setTextColor(Color.parseColor("#000000"));
                    flagSelected.remove("(RI-TYPE=无效口审)");
                }
                String filterString = (flagSelected.toString()).replace("[", "").replace("]", "").replace(",", " or");
                prefsEditor.putString("flag", filterString);
                prefsEditor.commit();
            }
        });
        // Adds the RI-TYPE clause shown while checked and removes it when unchecked.
        reexamOppositionCheckBox = (CheckBox) rootView.findViewById(R.id.fushenkoushen_lib);
        reexamOppositionCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    reexamOppositionCheckBox.setTextColor(Color.parseColor("#29A9FB"));
                    flagSelected.add("(RI-TYPE=复审口审)");
                } else {
                    reexamOppositionCheckBox.setTextColor(Color.parseColor("#000000"));
                    flagSelected.remove("(RI-TYPE=复审口审)");
                }
                String filterString = (flagSelected.toString()).replace("[", "").replace("]", "").replace(",", " or");
                prefsEditor.putString("flag", filterString);
                prefsEditor.commit();
            }
        });

    }

    /**
     * Wires up the country popup, the apor list and the drawer's clear-all and confirm buttons.
     * nationText is looked up near the end, which works because it is only read inside click
     * handlers.
     */
    private void initPopupAndNation() {
        // Clears only the country clause and the combined filterQuery. It then reloads the current
        // node's country choices with that empty query, and the popup stays open.
        Button cancel = (Button) popupView.findViewById(R.id.cancle_country);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prefsEditor.putString("country", "");
                prefsEditor.putString("filterQuery", "");
                nationText.setText("");
                prefsEditor.commit();
                // Guarded because nodes is null before the first reply and empty when the user has
                // chosen no nodes.
                if (nodes != null && nodes.size() > 0)
                    loadCountries(nodes.get(currentIndex).getFormula());//获取国家列表
            }
        });

        // Dismisses the popup, stores the selected country clauses and turns them back into
        // display names for nationText.
        Button finish = (Button) popupView.findViewById(R.id.listviewsubmit);
        finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // For example, ["(pn = us)", "(pn = jp)"] gives "(pn = us) or (pn = jp)".
                String filterString = (countryList.toString()).replace("[", "").replace("]", "").replace(",", " or");
                prefsEditor.putString("country", filterString);
                prefsEditor.commit();
                // Trace: "(pn = us) or (pn = jp)" becomes "(pn = us) , (pn = jp)", then
                // "(pn=us),(pn=jp)" without spaces, then "(=us),(=jp)" without pn.
                String a = filterString.replace("or", ",").replace(" ", "").replace("pn", "");
                // With the pt field name, brackets and "=" removed, "(=us),(=jp)" becomes
                // "us,jp". A pt clause "((pn=cn) and (pt =A))" is at "cnandA" by this point.
                String b = a.replace("(pt=", "(=").replace("(", "").replace(")", "").replace("=", "");
                // Dropping "and" and then "cn" reduces "cnandA" to "A", so a pt choice ends up as
                // its one-character type.
                String c = b.replace("and", "");
                String d = c.replace("cn", "");
                LogUtils.log(d);
                if (d.length() > 0) {//为0表示不选
                    // Reset first so that names from an earlier confirm do not pile up.
                    nationBuffer.setLength(0);
                    String[] codes = d.split(",");
                    for (int i = 0; i < codes.length; i++) {
                        // Each code is looked up with CountryNames.getCountryName and followed by
                        // a space, e.g. two codes give "name1 name2 ".
                        nationBuffer.append(CountryNames.getCountryName(codes[i]) + " ");
                    }
                    nationText.setText(nationBuffer.toString());//国家名称显示
                } else {
                    nationText.setText("");//国家名称显示
                }
            }
        });

        popListView = (ListView) popupView.findViewById(R.id.poplistview);
        // The adapter starts with the empty popItems and popSelected; showCountryItems later
        // passes it the real items through updateData.
        popAdapter = new PatentListAdapter(popItems, getActivity(), popSelected);
        popListView.setAdapter(popAdapter);

        aporListView = (ListView) rootView.findViewById(R.id.apor_listview);
        aporAdapter = new PatentListAdapter(aporItems, getActivity(), aporChecked);
        aporListView.setAdapter(aporAdapter);

        drawerRootLayout = (LinearLayout) rootView.findViewById(R.id.lib_drawer_root);
        clearAllText = (TextView) rootView.findViewById(R.id.clearall_lib);
        // Empties every stored clause first. Unchecking each box afterwards fires its listener,
        // which removes the clause from its list and writes the shortened list back, so status and
        // flag end as "" once all boxes are off.
        clearAllText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prefsEditor.putString("country", "");
                prefsEditor.putString("apor", "");
                prefsEditor.putString("status", "");
                prefsEditor.putString("flag", "");
                prefsEditor.putString("day", "");
                prefsEditor.putString("filterQuery", "");
                prefsEditor.commit();
                // Checking applicationCheckBox runs its listener, which also unchecks
                // publicationCheckBox, so the next confirm uses "ad".
                applicationCheckBox.setChecked(true);
                publicationCheckBox.setChecked(false);

                startDateEdit.setText("");
                endDateEdit.setText("");
                nationText.setText("");
                validCheckBox.setChecked(false);
                invalidCheckBox.setChecked(false);
                pendingCheckBox.setChecked(false);
                litigationCheckBox.setChecked(false);
                reexamCheckBox.setChecked(false);
                pledgeCheckBox.setChecked(false);
                invalidNoticeCheckBox.setChecked(false);
                licenceCheckBox.setChecked(false);
                customsCheckBox.setChecked(false);
                assignmentCheckBox.setChecked(false);
                invalidOppositionCheckBox.setChecked(false);
                reexamOppositionCheckBox.setChecked(false);
                // Lists are reloaded only for a non-por node, as in onPageSelected. The apor reply
                // also clears aporSelected and rebuilds the apor choices.
                if (nodes != null && nodes.size() > 0) {
                    if (!nodes.get(currentIndex).isPor()) {
                        loadAporList(nodes.get(currentIndex).getFormula());//获取对外ids

                        loadCountries(nodes.get(currentIndex).getFormula());//获取国家列表
                    }
                }
            }
        });
        confirmText = (TextView) rootView.findViewById(R.id.confirm_lib);//弹出右侧抽屉中的筛选确定按钮


        // Width is 340 scaled by density, e.g. 680 px at density 2.0. showPopup overrides both
        // width and height on Android N and later.
        popupWindow = new PopupWindow(popupView, (int) (340 * density), ViewGroup.LayoutParams.MATCH_PARENT);

        //点击外部可消失
        popupWindow.setFocusable(true);
        // Puts the arrow back down however the popup closes, whether by the finish button or by a
        // touch outside.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                nationArrowImage.setImageResource(R.drawable.arrows_down);
            }
        });
        ColorDrawable background = new ColorDrawable(Color.parseColor("#ffffff"));
        popupWindow.setBackgroundDrawable(background);

        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        nationLayout = (LinearLayout) rootView.findViewById(R.id.nation_lib);
        // Opens the country popup below this row.
        nationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopup(popupWindow, nationLayout);
            }
        });

        nationText = (TextView) rootView.findViewById(R.id.tv_nation_lib);
        confirmText.setOnClickListener(new View.OnClickListener() {//右侧弹出筛选界面确定按钮
            @Override
            public void onClick(View v) {
                // When neither date box is checked, dateType keeps its previous value.
                if (applicationCheckBox.isChecked()) {
                    dateType = "ad";
                } else if (publicationCheckBox.isChecked()) {
                    dateType = "pd";
                }
                // Date rules, with both fields read as text. Both empty stores no date clause.
                // Both eight characters give e.g. "(ad=[20080808 to 20101231])". Only an end uses
                // 10000101 as the start. Only a start runs to DateUtils.getCurrentDate(). Each of
                // these cases closes the drawer.
                if ((startDateEdit.getText().toString().length() == 0) && (endDateEdit.getText().toString().length() == 0)) {
                    prefsEditor.putString("day", "");
                    prefsEditor.commit();
                    drawerLayout.closeDrawer(Gravity.RIGHT);
                } else if ((startDateEdit.getText().toString().length() == 8) && (endDateEdit.getText().toString().length() == 8)) {
                    prefsEditor.putString("day", "(" + dateType + "=[" + startDateEdit.getText().toString() + " to " + endDateEdit.getText().toString() + "])");
                    prefsEditor.commit();
                    drawerLayout.closeDrawer(Gravity.RIGHT);
                } else if ((startDateEdit.getText().toString().length() == 0) && (endDateEdit.getText().toString().length() == 8)) {
                    prefsEditor.putString("day", "(" + dateType + "=[10000101 to " + endDateEdit.getText().toString() + "])");
                    prefsEditor.commit();
                    drawerLayout.closeDrawer(Gravity.RIGHT);
                } else if ((startDateEdit.getText().toString().length() == 8) && (endDateEdit.getText().toString().length() == 0)) {
                    prefsEditor.putString("day", "(" + dateType + "=[" + startDateEdit.getText().toString() + " to " + DateUtils.getCurrentDate() + "])");
                    prefsEditor.commit();
                    drawerLayout.closeDrawer(Gravity.RIGHT);
                } else if ((startDateEdit.getText().toString().length() != 8 || endDateEdit.getText().toString().length() != 0)) {
                    ToastUtils.show("起止日期要类似20080808格式一样");
                }
                // Parts are taken in the order status, country, apor, day, flag, and empty strings
                // are skipped. For example, only a status and a day give "((status=A)) and
                // ((ad=[20080808 to 20101231]))".
                if (fragments.size() > 0) {
                    filterParts.clear();
                    filterQueryParts.clear();
                    filterParts.add(sharedPrefs.getString("status", ""));
                    filterParts.add(sharedPrefs.getString("country", ""));
                    filterParts.add(sharedPrefs.getString("apor", ""));
                    filterParts.add(sharedPrefs.getString("day", ""));
                    filterParts.add(sharedPrefs.getString("flag", ""));
                    for (int i = 0; i < filterParts.size(); i++) {
                        if (filterParts.get(i).length() > 0) {
                            filterQueryParts.add("(" + filterParts.get(i) + ")");
                        }
                    }
                    // Joins the parts with AND. For example, ["((status=A) or (status=B))",
                    // "((pn = us))"] gives "((status=A) or (status=B)) and ((pn = us))"; a comma
                    // inside a part stays as it is. An empty list gives "", so filterQuery is
                    // stored empty.
                    String filterQuery = TextUtils.join(" and ", filterQueryParts);
                    prefsEditor.putString("filterQuery", filterQuery);
                    prefsEditor.commit();
                    // The stored filterQuery is read back and passed to the page at currentIndex,
                    // which is cast to CustomPatentListFragment.
                    if (fragments.size() > 0) {
                        ((CustomPatentListFragment) fragments.get(currentIndex)).setFilterQuery(sharedPrefs.getString("filterQuery", ""));//设置筛选条件
                        LogUtils.log("index" + currentIndex);
                    }
                }

                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);//关闭键盘
            }
        });

    }

    /**
     * 获取国家列表
     *
     * @param formula 节点
     */
    private void loadCountries(String formula) {
        // The reply string goes to showCountryItems. A failure only shows the service-unavailable
        // toast and leaves the previous list in place.
        rx.Subscriber observer = new rx.Subscriber() {

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                ToastUtils.show("抱歉，服务器暂时不可用，请稍后再试。");
            }

            @Override
            public void onNext(Object response) {
                handleNation((String) response);//处理返回result,并分析节点列表
            }

            public void handleNation(String result) {
                LogUtils.log("nation====" + result);
                showCountryItems(result);//显示国家类型
            }
        };
        // Requests statistics for field "PNC" of the formula, together with the currently stored
        // filterQuery and the further arguments "all" and "120".
        ApiClient.getInstance().getFieldStatistics(formula, sharedPrefs.getString("filterQuery", ""), "PNC", "all", "120", observer);
    }

    /**
     * Parses the reply with PatentResponseParser. Only a "success" value that Boolean.parseBoolean
     * reads as true, together with non-empty data, changes anything; a missing value counts as
     * false.
     */
    private void showCountryItems(String result) {
        Map<String, String> parse = PatentResponseParser.parseResponse(result);
        boolean success = Boolean.parseBoolean(parse.get("success"));
        if (success) {
            String ids = parse.get("data");
            if (ids.length() > 0) {
                // Data is a ";;;"-separated list of codes, e.g. "us;;;jp;;;A" gives three
                // candidates before filtering.
                String[] codes = ids.split(";;;");
                final List<String> items = new ArrayList<>();
                final HashMap<Integer, Boolean> checked = new HashMap<>();
                for (int i = 0; i < codes.length; i++) {
                    String code = codes[i];
                    // Chinese patents are offered by their patent types (one-character items), so "cn" itself and blanks are left out.
                    if (!code.contains("cn") && !code.equals(" ")) {
                        items.add(code);
                    }
                }
                // Every new item starts unselected.
                for (int i = 0; i < items.size(); i++) {
                    checked.put(i, false);
                }
                popAdapter.updateData(items, checked);

                // Earlier country clauses are dropped because positions now refer to the new
                // items. The "country" key keeps its old value until the next click rewrites it.
                countryList.clear();
                popListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Toggles the flag for the tapped position. A one-character item produces
                        // a pt clause such as "((pn=cn) and (pt =A))" and a two-character item
                        // produces "(pn = us)". An item of any other length only toggles its flag
                        // and adds no clause.
                        if (popSelected.get(position) == true) {//点击某个item
                            popSelected.put(position, false);
                            popAdapter.notifyDataSetChanged();
                            if (items.get(position).length() == 1) {//按pt筛选
                                countryList.remove("((pn=cn) and (pt =" + items.get(position) + "))");
                            } else if (items.get(position).length() == 2) {//点击按国家
                                countryList.remove("(pn = " + items.get(position) + ")");
                            }
                        } else if (popSelected.get(position) == false) {
                            popSelected.put(position, true);
                            popAdapter.notifyDataSetChanged();
                            if (items.get(position).length() == 1) {//按pt筛选
                                countryList.add("((pn=cn) and (pt =" + items.get(position) + "))");
                            } else if (items.get(position).length() == 2) {//点击按国家
                                countryList.add("(pn = " + items.get(position) + ")");
                            }
                        }
                        // e.g. ["(pn = us)", "((pn=cn) and (pt =A))"] is stored as "(pn = us) or
                        // ((pn=cn) and (pt =A))".
                        String filterString = (countryList.toString()).replace("[", "").replace("]", "").replace(",", " or");
                        prefsEditor.putString("country", filterString);
                        prefsEditor.commit();
                    }
                });
            }
        }
    }

    /**
     * 处理对外ids节点列表
     *
     * @param result 服务端返回结果
     */
    private void showAporItems(String result) {
        // Unlike showCountryItems, this does not consult the success flag. Whatever data string is
        // present is split on ";;;" with empty pieces dropped, so empty data gives an empty list.
        Map<String, String> parse = PatentResponseParser.parseResponse(result);
        String ids = parse.get("data");
        final List<String> items = new ArrayList<>();
        final HashMap<Integer, Boolean> checked = new HashMap<>();
        if (ids.length() > 0) {
            String[] codes = ids.split(";;;");
            for (int i = 0; i < codes.length; i++) {
                if (codes[i].length() > 0)
                    items.add(codes[i]);
            }
        }
        for (int i = 0; i < items.size(); i++) {
            checked.put(i, false);
        }
        aporAdapter.updateData(items, checked);
        // The drawer's confirm button is set visible here, once an apor reply has been handled.
        confirmText.setVisibility(View.VISIBLE);
        // Cleared because the positions now refer to the new items.
        aporSelected.clear();
        aporListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {//点击了第几个item
                // Example: selecting X and then Y stores "(in=X) or (in=Y)" under "apor";
                // deselecting X afterwards leaves "(in=Y)".
                if (aporChecked.get(position) == true) {//点击第几个item前已经选中该item
                    aporSelected.remove(("(in=" + items.get(position) + ")"));
                    aporChecked.put(position, false);
                } else if (aporChecked.get(position) == false) {//点击第几个item前没有选中该item
                    aporChecked.put(position, true);
                    aporSelected.add(("(in=" + items.get(position) + ")"));
                    aporChecked.put(position, true);
                }
                aporAdapter.notifyDataSetChanged();
                String filterString = TextUtils.join(" or ", aporSelected);
                prefsEditor.putString("apor", filterString);
                prefsEditor.commit();
            }
        });
    }

    /**
     * 到服务端请求对外ids集合
     *
     * @param formula 节点
     */
    private void loadAporList(String formula) {
        // Errors are ignored here, so a failed request leaves the previous apor list unchanged.
        rx.Subscriber observer = new rx.Subscriber() {

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(Object response) {
                handleIds((String) response);//处理返回result,并分析节点列表
            }

            public void handleIds(String result) {
                LogUtils.log("ids===" + result);
                showAporItems(result);//显示界面
            }
        };
        // Same request as loadCountries but for field "INTT", with the arguments "all" and "10".
        ApiClient.getInstance().getFieldStatistics(formula, sharedPrefs.getString("filterQuery", ""), "INTT", "all", "10", observer);
    }

    /**
     * Retries the node request only while nothing has arrived, meaning no titles and nodes still
     * null. Once showResult has assigned a list, this no longer fires.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (tabTitles.size() == 0 && nodes == null) {
            requestNodes();
        }
    }

    /**
     * On Android N and later the height becomes the space from the anchor's visible bottom to the
     * screen bottom, e.g. 1920 − 400 = 1520 px. The width becomes 310 dp converted by
     * AppHelper.dip2px. Earlier versions keep the size set at construction.
     */
    private void showPopup(PopupWindow popupWindow, ViewGroup rootView) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Rect rect = new Rect();
            rootView.getGlobalVisibleRect(rect);
            int h = rootView.getResources().getDisplayMetrics().heightPixels - rect.bottom;
            popupWindow.setHeight(h);
            popupWindow.setWidth(AppHelper.dip2px(getActivity(), 310f));
            popupWindow.showAsDropDown(rootView, 0, 0);
        } else {
            popupWindow.showAsDropDown(rootView, 0, 0);
        }
        nationArrowImage.setImageResource(R.drawable.arrows_up);
    }

    /**
     * Runs for events posted with tag "ReflushSelectTab". Setting refreshing makes the next
     * showResult reload every page's patents.
     */
    @Subscriber(tag = "ReflushSelectTab")
    private void loginSuccess(String user) {
        refreshing = true;
        requestNodes();
    }

    /**
     * Sends "0", the stored token, and CryptoUtil.encrypt of the timestamp with the token
     * appended. The answer comes back in showResult or showError. An exception is only printed.
     */
    private void requestNodes() {
        try {
            presenter.search("0",
                    sharedPrefs.getString("token", ""),
                    CryptoUtil.encrypt(DateUtils.getTimestamp() + sharedPrefs.getString("token", "")));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets up the pager, tab strip, page-change handling and drawer. It runs first in onCreateView
     * because later setup uses the arrow images and drawerLayout that are assigned here.
     */
    private void initViewPager() {
        fragmentManager = getFragmentManager();

        viewPager = (LazyViewPager) rootView.findViewById(R.id.custom_lib_viewpager);

        noneSelectLayout = (LinearLayout) rootView.findViewById(R.id.none_select_lib);
        addPatentText = (TextView) rootView.findViewById(R.id.add_patent_lib);
        // Opens CustomizationActivity with libType "0" and request code 0. onActivityResult
        // reloads the nodes when that activity returns result 1.
        addPatentText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CustomizationActivity.class);
                intent.putExtra("libType", "0");
                startActivityForResult(intent, 0);
            }
        });

        allArrowImage = (ImageView) rootView.findViewById(R.id.yunying_all);
        nationArrowImage = (ImageView) rootView.findViewById(R.id.nation_expand_imag);

        // The child fragment manager is used because the pages are nested inside this fragment.
        pagerAdapter = new BasePagerAdapter(getChildFragmentManager(), fragments, tabTitles);
        viewPager.setAdapter(pagerAdapter);

        // Asks the pager to keep up to 15 offscreen pages, so that pages are not torn down while
        // the user moves between tabs.
        viewPager.setOffscreenPageLimit(15);
        slidingTabLayout = (SlidingTabLayout) rootView.findViewById(R.id.lib_tab_third);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(final int position) {
                // Each tab change discards all stored clauses and the country text, so that the
                // filter of the previous tab is not carried over.
                currentIndex = position;

                prefsEditor.putString("country", "");
                prefsEditor.putString("apor", "");
                prefsEditor.putString("status", "");
                prefsEditor.putString("flag", "");
                prefsEditor.putString("filterQuery", "");
                prefsEditor.putString("day", "");
                prefsEditor.commit();
                nationText.setText("");

                // Nothing more happens before the strip has tabs, or for a por node. For a node
                // labelled "1", patent info is queried and the tab's dot is hidden when the reply
                // arrives. Country and apor choices are then reloaded for the new node's formula.
                if (slidingTabLayout.getTabCount() != 0) {
                    if (nodes.size() > 0 && !nodes.get(position).isPor()) {
                        String label = nodes.get(position).getLabel();
                        if ("1".equals(label)) {
                            rx.Subscriber observer = new rx.Subscriber() {
                                @Override
                                public void onCompleted() {

                                }

                                @Override
                                public void onError(Throwable e) {
                                    LogUtils.log(e.toString());

                                }

                                @Override
                                public void onNext(Object response) {
                                    handleResult((String) response);
                                }

                                public void handleResult(String response) {
                                    slidingTabLayout.hideMsg(position);
                                }
                            };
                            ApiClient.getInstance().queryPatentInfo(
                                    nodes.get(position).getId(),
                                    DeviceUtils.getDeviceId(getActivity()),
                                    DeviceUtils.getAppVersion(getActivity()),
                                    observer);
                        }
                        loadCountries(nodes.get(position).getFormula());//获取国家列表
                        loadAporList(nodes.get(position).getFormula());//获取对外ids
                    }
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Same entry into CustomizationActivity as addPatentText, with the same request code and
        // result handling.
        TextView changeNode = (TextView) rootView.findViewById(R.id.goToChangeNode);
        changeNode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CustomizationActivity.class);
                intent.putExtra("libType", "0");
                startActivityForResult(intent, 0);
            }
        });
        drawerLayout = (DrawerLayout) rootView.findViewById(R.id.prolib_drawer);
        // Tracks whether the drawer is open and hides the soft keyboard whenever it closes, which
        // covers the date fields.
        drawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {
                drawerOpened = true;
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                drawerOpened = false;
                KeyboardUtil.hideKeyboard(getActivity());
            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1 for request 0 triggers a reload, so backing out with any other result
        // keeps the current tabs.
        if (resultCode == 1 && requestCode == 0) {
            requestNodes();
        }
    }

    /**
     * Rebuilds all tabs from a node reply. New lists are created and passed to the adapter through
     * updateData, and the strip is then re-bound to the pager.
     */
    @Override
    public void showResult(String result) {
        fragments = new ArrayList<>();
        tabTitles = new ArrayList<>();

        nodes = presenter
                .parseNodes(result, false);
        if (nodes.size() > 0) {
            noneSelectLayout.setVisibility(View.GONE);
            // 生成新内容
            for (int i = 0; i < nodes.size(); i++) {
                String name = nodes.get(i).getName();
                CustomPatentListFragment cpf = CustomPatentListFragment.newInstance(i, nodes.get(i));
                // The listener opens the drawer from the page's filter control. A page taken from
                // the cache keeps the listener, index and node it was created with, and the new
                // instance is then dropped.
                cpf.setFilterListener(new CustomPatentListFragment.FilterListener() {
                    @Override
                    public void onFilterClick() {
                        drawerLayout.openDrawer(Gravity.RIGHT);
                    }
                });
                // Pages are reused by tab name; a new instance is cached only when none was.
                if (fragmentCache.containsKey(name)) {
                    fragments.add(fragmentCache.get(name));
                } else {
                    fragments.add(cpf);
                    fragmentCache.put(name, cpf);
                }
                tabTitles.add(name);
            }
            // Choices are loaded for node 0 only; later tabs load theirs in onPageSelected.
            loadCountries(nodes.get(0).getFormula());//获取国家列表
            loadAporList(nodes.get(0).getFormula());
        } else {
            // With no nodes, the cache is emptied and the lists are requested with an empty
            // formula.
            fragmentCache.clear();
            // With no nodes, the prompt to add patents replaces the tabs.
            noneSelectLayout.setVisibility(View.VISIBLE);//显示添加专利界面
            loadCountries("");//获取国家列表
            loadAporList("");
        }
        // Must run before setViewPager so that the strip reads the new titles and page count.
        pagerAdapter.updateData(fragments, tabTitles);
        // Give the TabLayout the ViewPager
        slidingTabLayout.setViewPager(viewPager);
        // Tabs whose node label is "1" get a dot (showDot, setMsgMargin).
        for (int i = 0; i < nodes.size(); i++) {
            String label = nodes.get(i).getLabel();
            if ("1".equals(label)) {
                slidingTabLayout.showDot(i);
                slidingTabLayout.setMsgMargin(i, 0f, 0f);
            }
        }
        String label = nodes.size() > 0 ? nodes.get(0).getLabel() : null;
        // For the first tab, hideMsg(0) runs once patent info for that node returns. Later tabs do the
        // same in onPageSelected.
        if ("1".equals(label)) {
            rx.Subscriber observer = new rx.Subscriber() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    LogUtils.log(e.toString());

                }

                @Override
                public void onNext(Object response) {
                    handleResult((String) response);
                }

                public void handleResult(String response) {
                    slidingTabLayout.hideMsg(0);
                }
            };
            ApiClient.getInstance().queryPatentInfo(
                    nodes.get(0).getId(),
                    DeviceUtils.getDeviceId(getActivity()),
                    DeviceUtils.getAppVersion(getActivity()),
                    observer);
        }

        // When set by the login event, every non-null page reloads its patents. The flag is then
        // cleared in either case.
        if (refreshing) {
            for (int i = 0; i < fragments.size(); i++) {
                if (fragments.get(i) != null)
                    ((CustomPatentListFragment) fragments.get(i)).loadPatents();
            }
        }
        refreshing = false;
    }

    @Override
    public void showError(String err) {
        // A failed node request is only logged; the tabs stay as they were.
        LogUtils.log("tttttttt失败" + err);
    }

    @Override
    public void onDestroyView() {
        // Clears all stored clause keys so that a recreated view does not start with stale
        // filters. onDestroy repeats the same reset.
        super.onDestroyView();
        prefsEditor.putString("country", "");
        prefsEditor.putString("apor", "");
        prefsEditor.putString("status", "");
        prefsEditor.putString("flag", "");
        prefsEditor.putString("filterQuery", "");
        prefsEditor.putString("day", "");
        prefsEditor.commit();

    }

    @Override
    public void onDestroy() {
        // The same reset as onDestroyView, covering the fragment's final teardown.
        super.onDestroy();
        prefsEditor.putString("country", "");
        prefsEditor.putString("apor", "");
        prefsEditor.putString("status", "");
        prefsEditor.putString("flag", "");
        prefsEditor.putString("filterQuery", "");
        prefsEditor.putString("day", "");
        prefsEditor.commit();
    }

    /**
     * Returns true when it closed the right drawer and false when the drawer was not open, letting
     * a caller tell whether the action was consumed.
     */
    public boolean closeDrawerIfOpen() {
        if (drawerOpened) {
            drawerLayout.closeDrawer(Gravity.RIGHT);
            return true;
        }
        return false;
    }

    /**
     * Supplies this fragment as the page view for the MVP base class.
     */
    @Override
    public PageView getPageView() {
        return this;
    }


}
