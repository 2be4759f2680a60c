/*
 * Shows one patent library as a row of tabs, one list fragment per node, with a right-hand drawer
 * of filters. onCreate reads the "LibType" extra to pick the title and builds the views.
 * requestData asks the presenter for the node list from onResume, the "ReflushSelectTab" event or
 * a result from CustomizationActivity, and showResult turns that list into fragments and tabs. The
 * filter state lives as query strings written through editor under the keys status, flag, country,
 * apor, day and filterQuery; check boxes and list taps write those keys, and the confirm button
 * joins them into filterQuery for the current tab's fragment. Country and applicant choices come
 * from ApiClient field statistics for the current node's formula, fetched again on each tab
 * change, while tab changes and onDestroy empty the stored keys.
 */
package com.telmelor.aosm.app.projectlibrary;

import android.app.Activity;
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
import android.widget.ImageButton;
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
import com.telmelor.aosm.lib.base.mvpbase.MvpActivity;
import com.telmelor.aosm.lib.base.mvpbase.PageView;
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
 * Presenter results arrive through the FindLibView callbacks showResult and showError.
 */
public class FourInOneLibActivity extends MvpActivity<FindLibPresenter> implements FindLibView {

    /**
     * Holds the activity itself; it serves for inflating, adapters, intents and system services,
     * and is cast back to Activity when the keyboard is hidden.
     */
    private Context context = this;

    private LinearLayout expandStatusLayout;
    private LinearLayout operationStatusLayoutC;
    private LinearLayout operationStatusLayoutB;

    private CheckBox applicationCheckBox;
    private CheckBox	publicationCheckBox;
    private EditText startDateEdit;
    private EditText endDateEdit;

    private CheckBox validCheckBox;
    private CheckBox invalidCheckBox;
    private CheckBox pendingCheckBox;
    private CheckBox litigationCheckBox;
    private CheckBox reexamCheckBox;
    private CheckBox pledgeCheckBox;
    private CheckBox transferCheckBox;
    private CheckBox invalidOppositionCheckBox;
    private CheckBox licenceCheckBox;
    private CheckBox customsCheckBox;
    private CheckBox invalidRiCheckBox;
    private CheckBox reexamRiCheckBox;

    private TabLayout tabLayout;
    private SlidingTabLayout slidingTabLayout;
    private ImageView nationArrow;
    private ImageView allArrow;

    private TextView titleText;
    private TextView addPatentText;
    private LinearLayout noSelectLayout;
    private String libTitle;
    /**
     * Comes from the "LibType" extra and defaults to 1; 0 equals OWN_PATENT_TYPE. It is passed as
     * a string both to presenter.search and to CustomizationActivity.
     */
    private int libType;
    private FragmentManager fragmentManager;
    private LazyViewPager viewPager;

    private  ArrayList<Fragment> fragments=new ArrayList<>();
    private List<String> titles=new ArrayList<>();
    private BasePagerAdapter pagerAdapter;
    /**
     * Index of the selected tab, shared by nodes and fragments. Only onPageSelected sets it, so it
     * stays 0 until the user changes tab.
     */
    private int currentPage=0;

    private TextView filterText;
    private DrawerLayout drawerLayout;
    /**
     * Mirrors the drawer listener's open and close callbacks so that closeDrawerIfOpen can answer
     * without asking the drawer.
     */
    private boolean drawerOpen;
    private LinearLayout drawerRootLayout;
    private TextView clearAllText;
    private TextView confirmText;

    private LinearLayout nationLayout;
    private TextView nationText;

    private float displayDensity;//屏幕密度

    private int screenWidth;
    private PopupWindow popupWindow;
    private View popView;
    //国家
    private ArrayList<String>  popItems=new ArrayList<>();
    private ListView popListView;
    private PatentListAdapter popAdapter;
    /**
     * The map given to popAdapter when it was built; the country item listener reads and flips
     * entries here, keyed by row position.
     */
    private HashMap<Integer,Boolean>popChecked=new HashMap();
    /**
     * Query clauses for the ticked countries. showCountries empties it on each new list, and each
     * tap rewrites the "country" key from it.
     */
    private List<String> selectedCountries=new ArrayList<>();
    //申请人
    private ListView aporListView;
    /**
     * Starting list for aporAdapter; showAporList passes new lists through updateData.
     */
    private ArrayList<String>  aporItems=new ArrayList<>();
    private PatentListAdapter aporAdapter;
    /**
     * Applicant or inventor clauses for the ticked rows, joined with " or " into the "apor" key.
     */
    private List<String> selectedApor=new ArrayList<>();
    /**
     * Check state per applicant row position, read and flipped by the applicant item listener.
     */
    private HashMap<Integer,Boolean> aporChecked=new HashMap<>();
    //更改状态
    private List<String> selectedStatus = new ArrayList<>();
    /**
     * A List, so duplicates are kept: two boxes that add the same clause each add an entry, and
     * each remove takes out one matching entry.
     */
    private List<String> selectedFlags = new ArrayList<>();
    /**
     * Holds "ad" or "pd" once confirm runs with one of the two date boxes checked; if neither is
     * checked, the earlier value stays, starting from "".
     */
    private String dateType="";
    //国家显示文本
    private StringBuffer countryText=new StringBuffer();
    //筛选;
    private List<String> filterParts=new ArrayList<>();
    /**
     * Receives only the non-empty parts of filterParts, each wrapped in one more pair of
     * parentheses, before they are joined into filterQuery.
     */
    private List<String> filterList=new ArrayList<>();

    /**
     * Matches case 0 of the title switch; it changes the applicant field, the clause prefix and
     * the label of the people list.
     */
    public static final int OWN_PATENT_TYPE=0;
    /**
     * Keyed by node name, so a tab whose title survives a reload keeps its fragment instance. It
     * is emptied only when a result has no nodes.
     */
    private Map<String ,Fragment> fragmentCache =new HashMap<>();
    /**
     * Stays null until the first showResult; onResume treats null as "not fetched yet".
     */
    private List<NodeBean>nodes=null;
    /**
     * Set by the refresh event so that the next showResult makes every fragment reload its
     * patents; showResult resets it.
     */
    private boolean reflushPending=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_four_in_one_lib);
        // A missing extra gives 1, the technical field library.
        libType = getIntent().getIntExtra("LibType", 1);
        // Any value outside 0 to 3 leaves libTitle null, and that null is what initViews puts in
        // the title view.
        switch (libType) {
            case 0:
                libTitle = "自有专利";
                break;
            case 1:
                libTitle = "技术领域";
                break;
            case 2:
                libTitle = "竞争对手";
                break;
            case 3:
                libTitle = "外协单位";
                break;
            default:
                break;
        }
        //获取屏幕尺寸
        DisplayMetrics  dm = new DisplayMetrics();
        // Only the density from dm is used, to size the country popup in initFilterViews.
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth=this.getWindowManager().getDefaultDisplay().getWidth();
        displayDensity = dm.density;
        // The popup view must exist before initFilterViews, which looks up the country buttons and
        // list inside it.
        popView=LayoutInflater.from(context).inflate(R.layout.popaplistview,null);
        // Listeners set up in later init methods touch fields from the other methods only when
        // they fire, so each field is assigned before any user action can reach it.
        initViews();
        initFilterViews();
        initStatusViews();
        initSelectViews();
    }

    /**
     * The B and C rows always change visibility together.
     */
    private void showOperationStatus() {
        operationStatusLayoutB.setVisibility(View.VISIBLE);
        operationStatusLayoutC.setVisibility(View.VISIBLE);
    }
    private void hideOperationStatus() {
        operationStatusLayoutB.setVisibility(View.GONE);
        operationStatusLayoutC.setVisibility(View.GONE);
    }


    /**
     * The two date-type boxes act as a pair. Checking one unchecks the other and sets both
     * colours. Unchecking one by hand leaves both off, and confirm then keeps the previous
     * dateType.
     */
    private void initSelectViews() {
        applicationCheckBox = (CheckBox) findViewById(R.id.select_shenqing_lib);
        publicationCheckBox = (CheckBox) findViewById(R.id.select_gongkai_lib);
        startDateEdit = (EditText) findViewById(R.id.edit_shenqing_lib);
        endDateEdit = (EditText) findViewById(R.id.edit_gongkai_lib);
        applicationCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked == true) {
                    applicationCheckBox.setTextColor(Color.parseColor("#29A9FB"));
                    // setChecked(false) fires the other box's listener with isChecked false, and
                    // that branch does nothing.
                    publicationCheckBox.setChecked(false);
                    publicationCheckBox.setTextColor(Color.parseColor("#000000"));
                }
            }
        });
        publicationCheckBox
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    public void onCheckedChanged(
                            CompoundButton buttonView, boolean isChecked) {
                        if (isChecked == true) {
                            publicationCheckBox
                                    .setTextColor(Color
                                            .parseColor("#29A9FB"));
                            applicationCheckBox.setChecked(false);
                            applicationCheckBox.setTextColor(Color.parseColor("#000000"));
                        }
                    }
                });
    }


    /**
     * Every box here follows one pattern: set the text colour, add or remove its clause, join the
     * list again and commit the result. The three legal status boxes feed "status"; the rest feed
     * "flag".
     */
    private void initStatusViews() {
        operationStatusLayoutB = (LinearLayout) findViewById(R.id.yunying_status_b_lib);
        operationStatusLayoutC = (LinearLayout) findViewById(R.id.yunying_status_c_lib);
        expandStatusLayout = (LinearLayout) findViewById(R.id.expand_status_lib);
        expandStatusLayout.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Only B's visibility decides the toggle, because B and C are always shown and
                // hidden together.
                if (operationStatusLayoutB.getVisibility() == View.GONE) {
                    showOperationStatus();
                    allArrow.setImageResource(R.drawable.arrows_up);
                } else {
                    hideOperationStatus();
                    allArrow.setImageResource(R.drawable.arrows_down);

                }
            }
        });
        validCheckBox = (CheckBox) findViewById(R.id.youxiao_lib);
        invalidCheckBox = (CheckBox) findViewById(R.id.wuxiao_lib);
        pendingCheckBox = (CheckBox) findViewById(R.id.shenzhong_lib);
        //选择法律类型
        validCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked == true) {
                    validCheckBox
                            .setTextColor(Color
                                    .parseColor("#29A9FB"));
                    // The clause is built from the box's visible text, so the label in the layout
                    // is the status value sent in the query.
                    selectedStatus.add("(status="+buttonView.getText().toString()+")");

                } else {
                    validCheckBox
                            .setTextColor(Color
                                    .parseColor("#000000"));
                    selectedStatus.remove("(status="+buttonView.getText().toString()+")");
                }
                // Example: ["(status=A)", "(status=B)"] prints as "[(status=A), (status=B)]", and
                // dropping the brackets and turning "," into " or" gives "(status=A) or
                // (status=B)". An empty list gives "".
                String status=selectedStatus.toString().replace("[","").replace("]","").replace(",", " or");
                editor.putString("status",status);
                editor.commit();
            }
        });
        invalidCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked == true) {
                    invalidCheckBox
                            .setTextColor(Color
                                    .parseColor("#29A9FB"));
                    selectedStatus.add("(status="+buttonView.getText().toString()+")");

                } else {
                    invalidCheckBox
                            .setTextColor(Color
                                    .parseColor("#000000"));
                    selectedStatus.remove("(status="+buttonView.getText().toString()+")");
                }
                String status=selectedStatus.toString().replace("[","").replace("]","").replace(",", " or");
                editor.putString("status",status);
                editor.commit();
            }
        });
        pendingCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked == true) {
                    pendingCheckBox
                            .setTextColor(Color
                                    .parseColor("#29A9FB"));
                    selectedStatus.add("(status="+buttonView.getText().toString()+")");

                } else {
                    pendingCheckBox
                            .setTextColor(Color
                                    .parseColor("#000000"));
                    selectedStatus.remove("(status="+buttonView.getText().toString()+")");
                }
                String status=selectedStatus.toString().replace("[","").replace("]","").replace(",", " or");
                editor.putString("status",status);
                editor.commit();
            }
        });
        // From here on, each box adds a fixed clause whatever its label says.
        litigationCheckBox = (CheckBox) findViewById(R.id.susong_lib);
        litigationCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked == true) {
                    litigationCheckBox
                            .setTextColor(Color
                                    .parseColor("#29A9FB"));
                    selectedFlags.add("(lgi-flag=1)"); //诉讼
                } else {
                    litigationCheckBox
                            .setTextColor(Color
                                    .parseColor("#000000"));
                    selectedFlags.remove("(lgi-flag=1)");
                }
                // The same join as for status, stored under "flag"; for example, litigation plus
                // pledge gives "(lgi-flag=1) or (plege-flag=1)".
                String flag=selectedFlags.toString().replace("[","").replace("]","").replace(",", " or");
                editor.putString("flag",flag);
                editor.commit();
            }
        });
        reexamCheckBox = (CheckBox) findViewById(R.id.fushen_lib);
        reexamCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked == true) {
                    reexamCheckBox.setTextColor(Color.parseColor("#29A9FB"));
                    selectedFlags.add("(ree-flag=1)"); //复审
                } else {
                    reexamCheckBox
                            .setTextColor(Color
                                    .parseColor("#000000"));
                    selectedFlags.remove("(ree-flag=1)");
                }
                String flag=selectedFlags.toString().replace("[","").replace("]","").replace(",", " or");
                editor.putString("flag",flag);
                editor.commit();
            }
        });
        pledgeCheckBox = (CheckBox) findViewById(R.id.zhiya_lib);
        pledgeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked == true) {
                    pledgeCheckBox.setTextColor(Color.parseColor("#29A9FB"));
                    selectedFlags.add("(plege-flag=1)"); //质押

                } else {
                    pledgeCheckBox
                            .setTextColor(Color
                                    .parseColor("#000000"));
                    selectedFlags.remove("(plege-flag=1)");
                }
                String flag=selectedFlags.toString().replace("[","").replace("]","").replace(",", " or");
                editor.putString("flag",flag);
                editor.commit();
            }
        });
        transferCheckBox = (CheckBox) findViewById(R.id.zhuanrang_lib);
        transferCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked == true) {
                    transferCheckBox.setTextColor(Color.parseColor("#29A9FB"));
                    // remove matches with equals, so the removed string must be exactly the one
                    // added, space included.
                    selectedFlags.add("(assign-flag= 1)");
                } else {
                    transferCheckBox
                            .setTextColor(Color
                                    .parseColor("#000000"));
                    selectedFlags.remove("(assign-flag= 1)");
                }
                String flag=selectedFlags.toString().replace("[","").replace("]","").replace(",", " or");
                editor.putString("flag",flag);
                editor.commit();
            }
        });
        invalidOppositionCheckBox = (CheckBox) findViewById(R.id.wuxiaoxuangao_lib);
        invalidOppositionCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked == true) {
                    invalidOppositionCheckBox.setTextColor(Color
                            .parseColor("#29A9FB"));
                    // This box adds the same clause string as reexamCheckBox, so with both checked
                    // the list holds it twice, and unchecking either removes one copy.
                    selectedFlags.add("(ree-flag=1)"); // 无效宣告
                } else {
                    invalidOppositionCheckBox
                            .setTextColor(Color
                                    .parseColor("#000000"));
                    selectedFlags.remove("(ree-flag=1)");
                }
                String flag=selectedFlags.toString().replace("[","").replace("]","").replace(",", " or");
                editor.putString("flag",flag);
                editor.commit();
            }
        });
        licenceCheckBox = (CheckBox) findViewById(R.id.xuke_lib);
        licenceCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked == true) {
                    licenceCheckBox.setTextColor(Color.parseColor("#29A9FB"));
                    selectedFlags.add("(licence-flag=1)"); //许可
                } else {
                    licenceCheckBox
                            .setTextColor(Color
                                    .parseColor("#000000"));
                    selectedFlags.remove("(licence-flag=1)");
                }
                String flag=selectedFlags.toString().replace("[","").replace("]","").replace(",", " or");
                editor.putString("flag",flag);
                editor.commit();
            }
        });
        customsCheckBox = (CheckBox) findViewById(R.id.haiguan_lib);
        customsCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked == true) {
                    customsCheckBox.setTextColor(Color.parseColor("#29A9FB"));
                    selectedFlags.add("(CUSTOMS-FLAG=1)"); //海关
                } else {
                    customsCheckBox
                            .setTextColor(Color
                                    .parseColor("#000000"));
                    selectedFlags.remove("(CUSTOMS-FLAG=1)");
                }
                String flag=selectedFlags.toString().replace("[","").replace("]","").replace(",", " or");
                editor.putString("flag",flag);
                editor.commit();
            }
        });
        invalidRiCheckBox = (CheckBox) findViewById(R.id.wuxiaokoushen_lib);
        invalidRiCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked == true) {
                    invalidRiCheckBox.setTextColor(Color.parseColor("#29A9FB"));
                    // The clause value carries the box's Chinese text as a fixed literal, unlike
                    // the status boxes, which read it from the label.
                    selectedFlags.add("(RI-TYPE=无效口审)"); //无效口审
                } else {
                    invalidRiCheckBox
                            .setTextColor(Color
                                    .parseColor("#000000"));
                    selectedFlags.remove("(RI-TYPE=无效口审)");
                }
                String flag=selectedFlags.toString().replace("[","").replace("]","").replace(",", " or");
                editor.putString("flag",flag);
                editor.commit();
            }
        });
        reexamRiCheckBox = (CheckBox) findViewById(R.id.fushenkoushen_lib);
        reexamRiCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked == true) {
                    reexamRiCheckBox.setTextColor(Color.parseColor("#29A9FB"));
                    selectedFlags.add("(RI-TYPE=复审口审)"); //复审口审
                } else {
                    reexamRiCheckBox
                            .setTextColor(Color
                                    .parseColor("#000000"));
                    selectedFlags.remove("(RI-TYPE=复审口审)");
                }
                String flag=selectedFlags.toString().replace("[","").replace("]","").replace(",", " or");
                editor.putString("flag",flag);
                editor.commit();
            }
        });
    }

    private void initFilterViews() {
        Button cancleCountryButton=(Button) popView.findViewById(R.id.cancle_country);
        // Resets the country part of the filter: the stored country and filterQuery are emptied
        // and the shown names are cleared, while the popup stays open.
        cancleCountryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.putString("country","");
                editor.putString("filterQuery","");
                nationText.setText("");
                editor.commit();
                // The current tab's formula indexes nodes by currentPage.
                if (nodes!=null && nodes.size()>0){
                    // requestCountries reads filterQuery, which was emptied just above, so the new
                    // list is not narrowed by the earlier filter. Loading it through showCountries
                    // also empties selectedCountries.
                    requestCountries(nodes.get(currentPage).getFormula());
                }
            }
        });
        Button countrySubmitButton=(Button) popView.findViewById(R.id.listviewsubmit);
        countrySubmitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing fires onDismiss, which turns the nation arrow back down.
                popupWindow.dismiss();
                // Same join as the status boxes: ["(pn = us)", "(pn = jp)"] becomes "(pn = us) or
                // (pn = jp)".
                String country =selectedCountries.toString().replace("[","").replace("]","").replace(",", " or");
                editor.putString("country",country);
                editor.commit();
                // Strips the clause syntax back down to codes. Example: "(pn = us) or (pn = jp)"
                // becomes "(pn = us) , (pn = jp)", then "(pn=us),(pn=jp)", then "(=us),(=jp)", and
                // once brackets and "=" are gone, "us,jp". A one-letter clause "((pn=cn) and (pt
                // =1))" reduces to "1" in the same way.
                String codes = country.replace("or", ",").replace(" ", "").replace("pn", "").replace("(pt=", "(=")
                        .replace("(", "").replace(")", "").replace("=", "").replace("and", "").replace("cn", "");
                LogUtils.debug(codes);
                if (codes.length()>0){
                    // Emptied first so that names from an earlier submit do not pile up.
                    countryText.setLength(0);
                    String[] countries=codes.split(",");
                    for (int i = 0; i <countries.length ; i++) {
                        // Each code is turned into a display name through CountryNames, and the
                        // names are separated by spaces.
                        countryText.append(CountryNames.getName(countries[i])+" ");
                    }
                    nationText.setText(countryText.toString());
                }else {
                    nationText.setText("");
                }
            }
        });
        //国家
        popListView=(ListView)popView.findViewById(R.id.poplistview);
        // The adapters start from the field lists and maps; later loads swap in new data through
        // updateData.
        popAdapter=new PatentListAdapter(popItems,context,popChecked);
        popListView.setAdapter(popAdapter);
        //申请人
        aporListView = (ListView) findViewById(R.id.apor_listview);
        aporAdapter = new PatentListAdapter(aporItems,
                context, aporChecked);
        aporListView.setAdapter(aporAdapter);
        //筛选
        drawerRootLayout= (LinearLayout) findViewById(R.id.lib_drawer_root);
        clearAllText= (TextView) findViewById(R.id.clearall_lib);
        clearAllText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //清空本地筛选条件保存
                editor.putString("country", "");
                editor.putString("apor", "");
                editor.putString("status", "");
                editor.putString("flag", "");
                editor.putString("day", "");
                editor.putString("filterQuery","");
                editor.commit();
                //清空界面筛选数据
                applicationCheckBox.setChecked(true);
                publicationCheckBox.setChecked(false);
                endDateEdit.setText("");
                startDateEdit.setText("");
                nationText.setText("");
                validCheckBox.setChecked(false);
                invalidCheckBox.setChecked(false);
                pendingCheckBox.setChecked(false);
                litigationCheckBox.setChecked(false);
                reexamCheckBox.setChecked(false);
                pledgeCheckBox.setChecked(false);
                invalidOppositionCheckBox.setChecked(false);
                licenceCheckBox.setChecked(false);
                customsCheckBox.setChecked(false);
                transferCheckBox.setChecked(false);
                invalidRiCheckBox.setChecked(false);
                reexamRiCheckBox.setChecked(false);
                //更新国家列表
                if (nodes!=null && nodes.size()>0 && !nodes.get(currentPage).isPor()){
                    requestAporList(nodes.get(currentPage).getFormula());
                    requestCountries(nodes.get(currentPage).getFormula());
                }
            }
        });
        confirmText= (TextView) findViewById(R.id.confirm_lib);
        //显示国家
        popupWindow = new PopupWindow(popView,(int) (340*displayDensity), ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setFocusable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                nationArrow.setImageResource(R.drawable.arrows_down);
            }
        });

        ColorDrawable dw = new ColorDrawable(Color.parseColor("#ffffff"));
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        nationLayout= (LinearLayout) findViewById(R.id.nation_lib);
        // Opens the country popup below the nation row and turns the arrow up.
        nationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopup(popupWindow,nationLayout);
            }
        });
        nationText= (TextView) findViewById(R.id.tv_nation_lib);
        confirmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Application is checked first, so if both were somehow checked, "ad" wins.
                if (applicationCheckBox.isChecked()) {

                    dateType = "ad";

                } else if (publicationCheckBox.isChecked()) {

                    dateType = "pd";

                }
                // The range runs from the date in startDateEdit to the one in endDateEdit.
                // dateType decides which date field the range applies to. Example: start 20080101,
                // end 20101231, application checked gives "(ad=[20080101 to 20101231])". An empty
                // start uses 10000101 as the lower bound. An empty end uses today from DateUtils.
                if (startDateEdit.getText().toString().length() == 0 && endDateEdit.getText().toString().length() == 0) {
                    editor.putString("day", "");
                    editor.commit();
                    drawerLayout.closeDrawer(Gravity.RIGHT);
                } else if (startDateEdit.getText().toString().length() == 8 && endDateEdit.getText().toString().length() == 8) {
                    editor.putString("day", "(" + dateType + "=[" + startDateEdit.getText().toString() + " to " + endDateEdit.getText().toString() + "])");
                    editor.commit();
                    drawerLayout.closeDrawer(Gravity.RIGHT);
                } else if (startDateEdit.getText().toString().length() == 0 && endDateEdit.getText().toString().length() == 8) {
                    editor.putString("day", "(" + dateType + "=[10000101 to " + endDateEdit.getText().toString() + "])");
                    editor.commit();
                    drawerLayout.closeDrawer(Gravity.RIGHT);
                } else if (startDateEdit.getText().toString().length() == 8 && endDateEdit.getText().toString().length() == 0) {
                    editor.putString("day", "(" + dateType + "=[" + startDateEdit.getText().toString() + " to " + DateUtils.getToday() + "])");
                    editor.commit();
                    drawerLayout.closeDrawer(Gravity.RIGHT);
                } else if (startDateEdit.getText().toString().length() != 8 | endDateEdit.getText().toString().length() != 0) {
                    ToastUtils.show("起止日期要类似20080808格式一样");


                }
                // Parts are combined in a fixed order: status, country, apor, day, flag. Empty
                // parts are skipped, and each kept part gets an extra pair of parentheses. Only
                // the current tab's fragment receives the new filter query.
                if (fragments.size() > 0) {
                    filterParts.clear();
                    filterList.clear();
                    filterParts.add(prefs.getString("status", ""));
                    filterParts.add(prefs.getString("country", ""));
                    filterParts.add(prefs.getString("apor",""));
                    filterParts.add(prefs.getString("day",""));
                    filterParts.add(prefs.getString("flag", ""));
                    for (int i = 0; i < filterParts.size(); i++) {
                        if (filterParts.get(i).length() > 0) {
                            filterList.add("("+filterParts.get(i)+")");
                        }
                    }

                    // Example: filterList ["((status=A))", "((pn = us))"] joined with " and " gives
                    // "((status=A)) and ((pn = us))"; a comma inside a part stays as it is. An
                    // empty list gives "".
                    String filterQuery = TextUtils.join(" and ", filterList);
                    editor.putString("filterQuery", filterQuery);
                    editor.commit();

                    if (fragments.size()>0){
                        ((CustomPatentListFragment)fragments.get(currentPage)).setFilterQuery(prefs.getString("filterQuery",""));
                        LogUtils.debug("index"+currentPage);
                    }

                }
                // Hides the keyboard the date fields may have opened, using the confirm view's
                // window token.
                InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(),0);
            }
        });
    }
    /**
     * Asks ApiClient for field statistics on "PNC", passing the node formula, the stored
     * filterQuery and the literal arguments as given. An empty formula is sent when the result had
     * no nodes. Errors show a toast, and each response goes to showCountries.
     */
    private void requestCountries(String nodeFormula){
        ApiClient.getInstance().getFieldStatistics(nodeFormula, prefs.getString("filterQuery",""), "PNC", "all", "120", new rx.Subscriber() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {

                ToastUtils.show("抱歉，服务器暂时不可用，请稍后再试。");

            }

            @Override
            public void onNext(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String response) {
                LogUtils.debug("nation====" + response);
                showCountries(response);

            }
        });
    }
    /**
     * Fills the country popup from a parsed response. Nothing changes unless "success" parses as
     * true and "data" is non-empty. Entries are split on ";;;"; any entry containing "cn", or
     * equal to a single space, is skipped, and every kept entry starts unchecked. Example:
     * "us;;;cn;;;jp" gives the items [us, jp].
     */
    private void showCountries(String response) {
        Map<String, String> rst = PatentResponseParser.parseResponse(response);
        if (Boolean.parseBoolean(rst.get("success"))) {
            String data = rst.get("data");
            if (data.length()>0){
                String[] result=data.split(";;;");
                final List<String>items=new ArrayList();
                final HashMap<Integer,Boolean> checked= new HashMap<>();
                for (int i = 0; i <result.length ; i++) {
                    if (result[i].contains("cn") || result[i].equals(" ")){
                    }else{
                        items.add(result[i]);
                    }
                }


                for (int i = 0; i < items.size(); i++) {
                    checked.put(i,false);
                }
                popAdapter.updateData(items,checked);
                selectedCountries.clear();
                // A new listener replaces the old one on every load and closes over this load's
                // items, so a row position always points into the list now shown.
                popListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (popChecked.get(position)){
                            popChecked.put(position,false);
                            popAdapter.notifyDataSetChanged();
                            // A one-character item becomes a pt clause combined with pn=cn, and a
                            // two-character item a plain pn clause. Items of other lengths only
                            // toggle their check mark and add no clause.
                            if (items.get(position).length()==1){
                                selectedCountries.remove("((pn=cn) and (pt ="+items.get(position)+"))");
                            }else if(items.get(position).length()==2){
                                selectedCountries.remove("(pn = "+items.get(position)+")");
                            }

                        }else if (!popChecked.get(position)){
                            popChecked.put(position,true);
                            popAdapter.notifyDataSetChanged();
                            if (items.get(position).length()==1){
                                selectedCountries.add("((pn=cn) and (pt ="+items.get(position)+"))");
                            }else if(items.get(position).length()==2){
                                selectedCountries.add("(pn = "+items.get(position)+")");
                            }

                        }
                        // Each tap rewrites the "country" key, so confirm sees the selection even
                        // if the popup's submit button is never pressed.
                        String selection=selectedCountries.toString().replace("[","").replace("]","").replace(",", " or");
                        editor.putString("country",selection);
                        editor.commit();
                    }
                });
            }

        }
    }

    /**
     * Fills the applicant or inventor list. Unlike showCountries, it does not check the success
     * flag; it reads "data" directly, splits it on ";;;", drops empty entries, starts every row
     * unchecked and empties the earlier selection.
     */
    private void showAporList(String response) {
        Map<String, String> rst = PatentResponseParser.parseResponse(response);
        String data = rst.get("data");
        final List<String>items=new ArrayList();
        HashMap<Integer,Boolean> checked= new HashMap<>();
        if (data.length()>0) {
            String[] result=data.split(";;;");
            for (int i = 0; i <result.length ; i++) {
                if (result[i].length()>0){
                    items.add(result[i]);
                }

            }
        }
        for (int i = 0; i < items.size(); i++) {
            checked.put(i,false);
        }
        aporAdapter.updateData(items,checked);
        // The confirm button is made visible here, so it appears only once an applicant list has
        // arrived.
        confirmText.setVisibility(View.VISIBLE);
        selectedApor.clear();
        aporListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The own-patent library builds "(in=...)" clauses and the others "(ap=...)", in
                // step with the INTT or APTT field that requestAporList asks for.
                if (libType==OWN_PATENT_TYPE){
                    if (aporChecked.get(position)) {
                        selectedApor.remove("(in="+items.get(position)+")");
                        aporChecked.put(position, false);
                    } else if (!aporChecked.get(position)) {
                        aporChecked.put(position, true);
                        selectedApor.add("(in="+items.get(position)+")");
                        aporChecked.put(position, true);
                    }
                    aporAdapter.notifyDataSetChanged();
                    // Example: ["(ap=X)", "(ap=Y)"] gives "(ap=X) or (ap=Y)"; an empty selection
                    // stores "".
                    String selection=TextUtils.join(" or ", selectedApor);
                    editor.putString("apor",selection);
                    editor.commit();
                }else {
                    if (aporChecked.get(position)) {
                        selectedApor.remove("(ap="+items.get(position)+")");
                        aporChecked.put(position, false);
                    } else if (!aporChecked.get(position)) {
                        aporChecked.put(position, true);
                        selectedApor.add("(ap="+items.get(position)+")");
                        aporChecked.put(position, true);
                    }
                    aporAdapter.notifyDataSetChanged();
                    String selection=TextUtils.join(" or ", selectedApor);
                    editor.putString("apor",selection);
                    editor.commit();
                }

            }
        });
    }
    /**
     * Like requestCountries, but for the INTT field in the own-patent library and APTT otherwise,
     * with "10" in place of "120". Errors are ignored, and each response goes to showAporList.
     */
    private void requestAporList(String nodeFormula){
        ApiClient.getInstance().getFieldStatistics(nodeFormula,prefs.getString("filterQuery",""), libType!=OWN_PATENT_TYPE
                ? "APTT": "INTT" , "all", "10", new rx.Subscriber() {
            @Override
            public void onCompleted() {
            }
            @Override
            public void onError(Throwable e) {

            }
            @Override
            public void onNext(Object response) {
               handleResponse((String)response);
            }
            public void handleResponse(String response) {
                LogUtils.debug("ids===" + response);
                showAporList(response);
            }
        });
    }
    @Override
    public void onResume() {
        super.onResume();
        // Fetches only before any result has arrived; once showResult has stored nodes, resuming
        // does not fetch again.
        if (titles.size()==0&&nodes==null){
            requestData();
        }


    }


    /**
     * Shows the popup under the given anchor and turns the nation arrow up.
     */
    private void showPopup(PopupWindow popupWindow, ViewGroup viewGroup) {
        // 适配7.0，设置目标视图的高度为 显示的高度
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Rect visibleFrame = new Rect();
            viewGroup.getGlobalVisibleRect(visibleFrame);
            // The height is whatever lies below the anchor; for example, 1920 screen pixels with
            // an anchor bottom at 600 gives 1320.
            int height = viewGroup.getResources().getDisplayMetrics().heightPixels - visibleFrame.bottom;
            popupWindow.setHeight(height);

            popupWindow.showAsDropDown(viewGroup,0,0);
        } else {
            popupWindow.showAsDropDown(viewGroup,0,0);
        }
        nationArrow.setImageResource(R.drawable.arrows_up);
    }



    /**
     * Tagged subscriber for the "ReflushSelectTab" event; the message text is not used. Setting
     * the flag first makes the coming showResult reload every fragment.
     */
    @Subscriber(tag = "ReflushSelectTab")
    private void loginSuccess(String msg) {
       reflushPending=true;
       requestData();

    }
    /**
     * Sends libType, the stored token, and the encrypted date stamp joined with the token. If
     * encryption throws, the stack trace is printed, no search is sent and showResult does not
     * run.
     */
    private void requestData() {
        try {
            // The third argument is the current DateUtils date stamp followed by the token,
            // encrypted through CryptoUtil.
            presenter.search(libType + "", prefs.getString("token", ""),CryptoUtil.encrypt(DateUtils.getDateStamp()+prefs.getString("token", "")));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void initViews() {
        fragmentManager = getSupportFragmentManager();
        viewPager = (LazyViewPager)findViewById(R.id.custom_lib_viewpager);
        titleText = (TextView) findViewById(R.id.prolib_title);
        titleText.setText(libTitle);
        noSelectLayout= (LinearLayout) findViewById(R.id.none_select_lib);
        addPatentText= (TextView) findViewById(R.id.add_patent_lib);
        addPatentText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(context,CustomizationActivity.class);
                // The extra key here is lowercase "libType", and the value is a string. Request
                // code 0 is the one onActivityResult checks for.
                intent.putExtra("libType",libType+"");
                startActivityForResult(intent,0);
            }
        });
        TextView textView= (TextView) findViewById(R.id.people);
        // Only the own-patent library renames the people list label; other types keep the layout's
        // text.
        if (libType==OWN_PATENT_TYPE)
            textView.setText("发明人");
        allArrow= (ImageView) findViewById(R.id.yunying_all);
        nationArrow= (ImageView) findViewById(R.id.nation_expand_imag);
        // Starts over the empty field lists; showResult later passes new lists through setData.
        pagerAdapter=  new BasePagerAdapter(fragmentManager,fragments,titles);
        viewPager.setAdapter(pagerAdapter);
        // Keeps up to 15 pages on each side of the current one alive, so filters set on a fragment
        // are not lost when swiping between nearby tabs.
        viewPager.setOffscreenPageLimit(15);
        slidingTabLayout= (SlidingTabLayout) findViewById(R.id.lib_tab_third);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(final int position) {
                // On every tab change, the stored filter parts and joined query are emptied and
                // the country text is cleared before the new tab's lists are fetched.
                currentPage=position;
                editor.putString("country", "");
                editor.putString("apor", "");
                editor.putString("status", "");
                editor.putString("flag", "");
                editor.putString("filterQuery","");
                editor.putString("day","");
                editor.commit();
                nationText.setText("");
                // Tabs exist only after showResult has stored nodes, so this guard also keeps
                // nodes from being read while it is still null.
                if (slidingTabLayout.getTabCount()!=0){
                    if (nodes.size()>0 && !nodes.get(position).isPor()){
                        // Nodes labelled "1" are the ones whose tab got a dot in showResult. For them
                        // the node status is queried with the device id and info, and any response
                        // leads to hideMsg on this tab.
                        if ("1".equals(nodes.get(position).getLabel())){
                            // Sends the node id with the device id and device info; any response
                            // hides the tab's dot, and errors are only logged.
                            ApiClient.getInstance().queryNodeStatus(nodes.get(position).getId(), DeviceUtils.getDeviceId(context),DeviceUtils.getDeviceInfo(context), new rx.Subscriber() {
                                @Override
                                public void onCompleted() {

                                }

                                @Override
                                public void onError(Throwable e) {
                                    LogUtils.debug(e.toString());
                                }

                                @Override
                                public void onNext(Object response) {
                                    handleResponse((String)response);
                                }
                                public void handleResponse(String response) {
                                    slidingTabLayout.hideMsg(position);
                                }
                            });

                        }
                        // Both lists are fetched again for the new node, with the filterQuery
                        // emptied just above.
                        requestCountries(nodes.get(position).getFormula());
                        requestAporList(nodes.get(position).getFormula());
                    }

                }

            }



            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The back button only finishes the activity; the stored filter keys are emptied in
        // onDestroy.
        ImageButton backImageButton= (ImageButton) findViewById(R.id.fourinone_back);
        backImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Opens CustomizationActivity in the same way as the add-patent text, with the same
        // request code, 0.
        ImageButton goToChangeNode= (ImageButton) findViewById(R.id.goToChangeNode);
        goToChangeNode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(context,CustomizationActivity.class);
                intent.putExtra("libType",libType+"");
                startActivityForResult(intent,0);
            }
        });
        drawerLayout= (DrawerLayout) findViewById(R.id.prolib_drawer);
        drawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {
                drawerOpen=true;
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                drawerOpen=false;
                // Closing the drawer hides any keyboard left open by the date fields.
                KeyboardUtil.hideKeyboard((Activity) context);
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });
        filterText= (TextView) findViewById(R.id.prolib_filter);
        filterText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.openDrawer(Gravity.RIGHT);
            }
        });
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 0 with result code 1 triggers a new fetch of the node list.
        if (resultCode == 1&&requestCode==0){
            //刷新数据;
            requestData();

        }
    }
    @Override
    public void showResult(String result) {

        LogUtils.info(result);
        // New list objects are made on each result and handed to the adapter at setData, so
        // fragments.get(currentPage) refers to the newest set.
        fragments=new ArrayList<>();
        titles=new ArrayList<>();
        nodes=presenter.parseNodes(result,false);
        if (nodes.size() > 0) {
            noSelectLayout.setVisibility(View.GONE);
            for (int i = 0; i < nodes.size(); i++) {
                String title = nodes.get(i).getName();
                // A new fragment is built for every node, even when the cache already holds one
                // for this title; on a cache hit the cached instance, with the index and node it
                // was made with, is used instead.
                CustomPatentListFragment fragment=  CustomPatentListFragment.newInstance(i,nodes.get(i));
                fragment.setFilterListener(new CustomPatentListFragment.FilterListener() {
                    @Override
                    public void onFilterClick() {
                        drawerLayout.openDrawer(Gravity.RIGHT);
                    }
                });
                if (fragmentCache.containsKey(title)){
                  fragments.add(fragmentCache.get(title));
                }else {
                    fragments.add(fragment);
                    fragmentCache.put(title,fragment);
                }
                titles.add(title);
            }
            // Lists load for node 0 whatever currentPage holds, because onPageSelected does not
            // fire for the first page.
            requestCountries(nodes.get(0).getFormula());
            requestAporList(nodes.get(0).getFormula());
        }
        else {
            // With no nodes the cache is dropped, the empty-state layout is shown and both lists
            // are fetched with an empty formula.
            fragmentCache.clear();
            noSelectLayout.setVisibility(View.VISIBLE);
            requestCountries("");
            requestAporList("");
        }
        pagerAdapter.setData(fragments,titles);
        // Runs after setData so that the tab strip is built from the new titles.
        slidingTabLayout.setViewPager(viewPager);
        // For each node labelled "1", showDot is called on its tab and the tab's message margin is set
        // to zero.
        for (int i = 0; i <nodes.size() ; i++) {
            if ("1".equals(nodes.get(i).getLabel())){
                slidingTabLayout.showDot(i);
                slidingTabLayout.setMsgMargin(i,0.0f,0.0f);
            }
        }

        // Node 0 is queried here because onPageSelected, which queries nodes labelled "1", does
        // not fire for the page shown first.
        if (nodes.size() > 0 && "1".equals(nodes.get(0).getLabel())){
            ApiClient.getInstance().queryNodeStatus(nodes.get(0).getId(), DeviceUtils.getDeviceId(context),DeviceUtils.getDeviceInfo(context), new rx.Subscriber() {
                @Override
                public void onCompleted() {

                }
                @Override
                public void onError(Throwable e) {
                    LogUtils.debug(e.toString());
                }
                @Override
                public void onNext(Object response) {
                    handleResponse((String)response);
                }
                // hideMsg is called on tab 0 whatever the response body is.
                public void handleResponse(String response) {
                    // hideMsg is called on tab 0 whatever the response body is.
                    slidingTabLayout.hideMsg(0);
                }
            });


        }
        // Reloads every fragment in the new list, cached ones included, and then clears the flag
        // so that later results do not reload.
        if (reflushPending){
            for (int i = 0; i <fragments.size() ; i++) {
                if (fragments.get(i)!=null){
                    ((CustomPatentListFragment)fragments.get(i)).loadPatents();
                }
            }
        }
        reflushPending=false;
    }

    @Override
    public void showError(String errorMsg) {
        // Errors are only logged; the tabs and lists keep whatever they showed before.
        LogUtils.debug("tttttttt失败"+errorMsg);

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Empties every stored filter part so that the next opening of a library starts without
        // filters.
        editor.putString("country", "");
        editor.putString("apor", "");
        editor.putString("status", "");
        editor.putString("flag", "");
        editor.putString("filterQuery","");
        editor.putString("day","");
        editor.commit();
    }


    @Override
    public PageView getPageView() {
        return this;
    }

    /**
     * Closes the right-hand drawer and returns true if the drawer was open; otherwise it does
     * nothing and returns false.
     */
    public boolean closeDrawerIfOpen() {
        if (drawerOpen) {
            drawerLayout.closeDrawer(Gravity.RIGHT);
            return true;
        }
        return false;
    }
}
