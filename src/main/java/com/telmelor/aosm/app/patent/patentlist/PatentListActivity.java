/*
 * Shows a paged list of patent search results for one keyword, with sort buttons, a right-side
 * filter drawer and a country popup that narrow the search. Every filter control writes its clause
 * group at once into prefs under "status", "country", "apor", "day" or "flag". searchPatents joins
 * those groups into "filterQuery" and sends it with the keyword, sort field and page. Two
 * statistics calls fill the inventor list in the drawer and the country list in the popup; each
 * leaves its own group out of the query it sends. onCreate reads the intent extras, then wires
 * every view, and only then queues the first refresh, because the refresh uses springView;
 * onDestroy blanks all the stored groups.
 */
package com.telmelor.aosm.app.patent.patentlist;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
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

import com.hjq.toast.ToastUtils;
import com.telmelor.aosm.R;
import com.telmelor.aosm.app.index.ApiClient;
import com.telmelor.aosm.app.patent.creativitymark.adapter.PatentListAdapter;
import com.telmelor.aosm.app.patent.patentdetials.PatentDetailsActivity;
import com.telmelor.aosm.app.patent.patentlist.adapter.FilterListAdapter;
import com.telmelor.aosm.app.projectlibrary.FindLibPresenter;
import com.telmelor.aosm.app.projectlibrary.bean.PatentItemBean;
import com.telmelor.aosm.app.projectlibrary.bean.StatusBean;
import com.telmelor.aosm.lib.base.mvpbase.BaseActivity;
import com.telmelor.aosm.lib.base.util.CountryNames;
import com.telmelor.aosm.lib.base.util.DateUtils;
import com.telmelor.aosm.lib.base.util.DeviceUtils;
import com.telmelor.aosm.lib.base.util.KeyboardUtil;
import com.telmelor.aosm.lib.base.util.LogUtils;
import com.telmelor.aosm.lib.base.widget.FloatingActionButton;
import com.telmelor.aosm.lib.base.widget.TitleLayout;
import com.liaoinstan.springview.container.DefaultFooter;
import com.liaoinstan.springview.container.DefaultHeader;
import com.liaoinstan.springview.widget.SpringView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscriber;

/**
 * Patent list and filter screen controller.
 */
public class PatentListActivity extends BaseActivity {

    /**
     * Replaced in onCreate by the "keyWord" extra. The search box shows it, and searchPatents
     * checks only whether its trimmed form is empty, so any trailing spaces are sent as they are.
     */
    private String keyword = "all";
    /**
     * Set from the "fieldType" extra and passed unchanged to the search call and to both
     * statistics calls.
     */
    private String fieldType = "";

    private TitleLayout titleLayout;
    /**
     * Handed to PatentListAdapter at construction; item clicks read the tapped row from it by
     * position, and the sort buttons pass it back to updateItems.
     */
    private List<PatentItemBean> patentBeans = new ArrayList<>();
    /**
     * Check state of the drawer's inventor list, keyed by row position and shared with
     * filterAdapter; the inventor click handler reads and flips entries here.
     */
    private HashMap<Integer, Boolean> filterChecked = new HashMap<>();
    /**
     * Check state of the popup's country list, keyed by row position and shared with
     * countryAdapter; the country click handler reads and flips entries here.
     */
    private HashMap<Integer, Boolean> countryChecked = new HashMap<>();
    /**
     * Zero-based page number, sent as a string with a page size of "20". Refresh, a new keyword
     * and every sort change reset it to 0; load-more adds 1 before searching.
     */
    private int pageIndex = 0;

    private ListView patentListView;
    private ImageView clearButton;
    private Button filterButton;
    private SpringView springView;
    private PopupWindow filterPopup;
    private DrawerLayout drawerLayout;

    private Button sortValueButton;
    private Button sortPublicationButton;
    private Button sortRelevancyButton;
    /**
     * One of "VL", "PD" or "", set by the three sort buttons and always sent with the order
     * "desc".
     */
    private String sortField = "VL";
    private EditText searchEdit;
    /**
     * Flag boxes in the drawer. Each adds a fixed clause to flagFilters while checked, and
     * clear-all unchecks them all.
     */
    private CheckBox invalidRequestCheckBox, licenseCheckBox, customsCheckBox, invalidOppositionCheckBox, reexamOppositionCheckBox;
    /**
     * Multiplies dp sizes into pixels for the popup width; for example, a density of 3.0 gives 340
     * * 3.0 = 1020 px.
     */
    private float screenDensity;
    private int screenWidth;
    private PatentListAdapter patentAdapter = null;
    /**
     * Starting backing list of filterAdapter, which lists the inventors returned by
     * loadInventorList.
     */
    private ArrayList<String> filterItems = new ArrayList<>();
    private FilterListAdapter filterAdapter;
    private CheckBox applyDateCheckBox, publishDateCheckBox;
    /**
     * statusLayoutB and statusLayoutC are shown and hidden together, and the expand handler
     * decides which to do from B's visibility alone.
     */
    private LinearLayout statusLayoutB;
    private LinearLayout statusLayoutC;
    private LinearLayout expandStatusLayout;

    private TextView nationText, confirmText;

    private CheckBox validCheckBox, invalidCheckBox, pendingCheckBox, litigationCheckBox;
    // Reexamination
    private CheckBox reexamCheckBox;

    // Pledge and transfer
    private CheckBox pledgeCheckBox, transferCheckBox;

    /**
     * Starting backing list of countryAdapter, which lists the entries returned by
     * loadCountryList.
     */
    private ArrayList<String> countryItems = new ArrayList<>();
    private ListView countryListView;
    private FilterListAdapter countryAdapter;
    private TextView clearAllText;

    /**
     * Clauses of the form "(status=<box label>)" from the three status boxes. Their list text is
     * turned into an "or" expression and stored as "status".
     */
    private List<String> statusFilters = new ArrayList<>();
    /**
     * Scratch lists that searchPatents clears and refills on every call: the five stored groups,
     * then the non-empty ones wrapped in parentheses.
     */
    private List<String> filterValues = new ArrayList<>();
    private List<String> filterClauses = new ArrayList<>();

    /**
     * Inventor clauses "(in=<name>)" chosen in the drawer, joined with " or " into "apor"; each
     * inventor list response empties it.
     */
    private List<String> inventorFilters = new ArrayList<>();
    /**
     * Country clauses in the two forms built by countryClause, joined into "country". Cancel and
     * clear-all empty it, and loadCountryList marks rows checked from it.
     */
    private List<String> countryFilters = new ArrayList<>();
    /**
     * Flag clauses from the eight flag boxes, stored as "flag". List.remove drops only the first
     * equal entry, so a clause added by two boxes stays until both are unchecked.
     */
    private List<String> flagFilters = new ArrayList<>();
    /**
     * Reused buffer for the country names shown in nationText; each confirm resets it with
     * setLength(0) before appending.
     */
    private StringBuffer countryText = new StringBuffer();
    /**
     * Kept in step by the drawer listener so that onKeyDown can close the open drawer on back
     * instead of leaving the screen.
     */
    private boolean drawerOpen;
    private LinearLayout drawerRoot;
    /**
     * Points up while the country popup is showing (set in showPopupBelow) and down again when the
     * popup is dismissed.
     */
    private ImageView arrowImage;
    /**
     * Arrow beside the status expander: up when the extra status rows are shown, down when they
     * are hidden.
     */
    private ImageView expandArrow;
    /**
     * Jumps the result list back to its first row when tapped.
     */
    private FloatingActionButton fabButton;
    /**
     * Starts as "ad", the application date the drawer checks by default, and is set by confirm
     * from the checked date box. If neither box is checked, it keeps its previous value.
     */
    private String dateField = "ad";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patent_list);
        // Both extras must be read before initViews, which copies keyword into the search box.
        keyword = getIntent().getStringExtra("keyWord");
        fieldType = getIntent().getStringExtra("fieldType");
        initViews();
        // Queued after initViews, because the idle handler uses springView and its listener, and
        // initViews sets both up.
        refreshOnIdle();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Defers a reload until the main queue is idle, for example after onCreate has finished
     * layout. Returning false removes the handler after one run. Each call adds its own handler,
     * so two calls made before the queue goes idle give two refreshes.
     */
    private void refreshOnIdle() {
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                // Starts springView's refresh; its listener's onRefresh sets pageIndex to 0 and
                // calls searchPatents.
                springView.callFresh();
                return false;
            }
        });
    }

    /**
     * Stops with a toast when the keyword is blank. Otherwise it builds the filter query from the
     * five stored groups and requests one page of 20 results, and the response either replaces or
     * extends the adapter's rows.
     */
    private void searchPatents() {
        if (keyword.trim().isEmpty()) {
            ToastUtils.show("关键字不能为空");
            return;
        }

        // Both lists are fields reused on every call, so without clearing them the clauses from
        // earlier searches would pile up in the query.
        filterValues.clear();
        filterClauses.clear();
        // The order status, country, apor, day, flag fixes the clause order in the query;
        // filterQueryWithout uses the same order.
        filterValues.add(prefs.getString("status", ""));
        filterValues.add(prefs.getString("country", ""));
        filterValues.add(prefs.getString("apor", ""));
        filterValues.add(prefs.getString("day", ""));
        filterValues.add(prefs.getString("flag", ""));

        // Empty groups are skipped, and each non-empty group gets one more pair of parentheses;
        // for example "(status=A)" becomes "((status=A))".
        for (int i = 0; i < filterValues.size(); i++) {
            if (filterValues.get(i).length() > 0) {
                filterClauses.add("(" + filterValues.get(i) + ")");
            }
        }
        // Example: the clauses ["((status=X))", "((lgi-flag=1) or (ree-flag=1))"] are joined as
        // "((status=X)) and ((lgi-flag=1) or (ree-flag=1))". With no clauses the text is "". A
        // comma inside a value stays as it is.
        String filterQuery = TextUtils.join(" and ", filterClauses);
        // The query is committed as "filterQuery" and then read back, so the request sends exactly
        // the stored text.
        prefsEditor.putString("filterQuery", filterQuery);
        prefsEditor.commit();
        LogUtils.log(prefs.getString("filterQuery", ""));
        // Arguments in order: "0", keyword, the stored query, sortField, "desc", fieldType,
        // pageIndex as text, the page size "20", then the device id and device info.
        ApiClient.getInstance().searchPatentList("0", keyword, prefs.getString("filterQuery", ""), sortField, "desc", fieldType, pageIndex + "", "20", DeviceUtils.getDeviceId(context), DeviceUtils.getDeviceInfo(context), new Subscriber() {
            @Override
            public void onCompleted() {

            }

            // On failure it only stops the refresh or load animation; the rows and the title total
            // stay as they were.
            @Override
            public void onError(Throwable e) {

                springView.onFinishFreshAndLoad();
            }

            @Override
            public void onNext(Object o) {
                // The emitted value is cast to String, so any other type would throw
                // ClassCastException here.
                handleResponse((String) o);
            }

            public void handleResponse(String response) {
                LogUtils.log(response);
                FindLibPresenter findLibPresenter = new FindLibPresenter();
                // The success field is text read with Boolean.parseBoolean, so only "true" in any
                // letter case counts as success; null or any other text shows the toast.
                StatusBean patentListBean = findLibPresenter.parseSearchResult(response);
                if (!Boolean.parseBoolean(patentListBean.getSuccess()) || patentListBean.getDatas() == null) {
                    ToastUtils.show("抱歉，服务器暂时不可用，请稍后再试。");
                    springView.onFinishFreshAndLoad();
                } else {
                    if (patentListBean.getDatas().size() > 0) {
                        // The total shown in the title is read from the first row's total-count
                        // field. An empty first page shows 0; an empty later page keeps the total.
                        titleLayout.setTitleRight("共计" + patentListBean.getDatas().get(0).getTotalCount() + "条");
                    } else if (pageIndex == 0) {
                        titleLayout.setTitleRight("共计0条");
                    }
                    // Page 0 passes true to updateItems and later pages pass false, so a refresh
                    // and a load-more treat the existing rows differently.
                    if (pageIndex == 0) {
                        patentAdapter.updateItems(patentListBean.getDatas(), true);
                    } else {
                        patentAdapter.updateItems(patentListBean.getDatas(), false);
                    }
                    // The animation is finished on both branches, so the header or footer does not
                    // keep spinning.
                    springView.onFinishFreshAndLoad();
                }
            }
        });
    }

    /**
     * Wires every view, listener, adapter and popup. The listeners use fields set further down,
     * which is only safe because they run on later clicks and never during this method.
     */
    private void initViews() {
        clearButton = (ImageView) findViewById(R.id.clear_patent_list_edit);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEdit.setText("");
            }
        });
        searchEdit = (EditText) findViewById(R.id.second_seach_ed);
        // Example: a keyword "abc" shows as "abc " with the cursor at the end.
        searchEdit.setText(keyword + " ");
        searchEdit.setSelection(searchEdit.getText().toString().length());
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                //判断是否是“enter”键
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // A space is appended again each time, so after pressing search twice "abc "
                    // is sent as "abc   ".
                    searchEdit.setText(searchEdit.getText().toString() + " ");
                    searchEdit.setSelection(searchEdit.getText().toString().length());
                    keyword = searchEdit.getText().toString();
                    // A new keyword always starts again from page 0.
                    pageIndex = 0;
                    hideKeyboard(v.getWindowToken());
                    searchPatents();
                    return true;
                }
                return false;
            }
        });

        arrowImage = (ImageView) findViewById(R.id.image_jiantou);
        drawerRoot = (LinearLayout) findViewById(R.id.drawer_root);
        expandArrow = (ImageView) findViewById(R.id.yunying_list_all);

        titleLayout = (TitleLayout) findViewById(R.id.patent_list_title);
        titleLayout.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });

        springView = (SpringView) findViewById(R.id.patent_spring);
        springView.setType(SpringView.Type.FOLLOW);
        springView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                // Both callbacks run searchPatents: a refresh starts from page 0, while load-more
                // moves to the next page first.
                pageIndex = 0;
                searchPatents();
            }

            @Override
            public void onLoadmore() {
                pageIndex = pageIndex + 1;
                searchPatents();
            }
        });
        springView.setFooter(new DefaultFooter(context));
        springView.setHeader(new DefaultHeader(context, R.drawable.flush_loading, R.drawable.flusharrow));

        fabButton = (FloatingActionButton) findViewById(R.id.fabbutton);
        fabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                patentListView.setSelection(0);
            }
        });

        patentListView = (ListView) findViewById(R.id.patent_listview);
        patentAdapter = new PatentListAdapter(context, patentBeans);
        patentListView.setAdapter(patentAdapter);
        patentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intentNo = new Intent(context, PatentDetailsActivity.class);
                Bundle extras = new Bundle();
                extras.putString("pn", patentBeans.get(position).getPatentNo());
                extras.putString("tio", patentBeans.get(position).getTitle());
                extras.putString("pd", patentBeans.get(position).getPublishDate());
                extras.putString("pnc", patentBeans.get(position).getPatentCode());
                extras.putString("image", "http://" + patentBeans.get(position).getImageUrl());
                extras.putString("pdfUrl", patentBeans.get(position).getPdfUrl());
                extras.putString("status", patentBeans.get(position).getStatus());
                extras.putString("ap_or", patentBeans.get(position).getApplicant());
                extras.putString("an", patentBeans.get(position).getApplyNo());
                extras.putString("pdy", patentBeans.get(position).getApplyDate());
                extras.putBoolean("favorite", patentBeans.get(position).isSelected());
                intentNo.putExtras(extras);
                startActivity(intentNo);
            }
        });
        fabButton.attachToListView(patentListView);
        sortValueButton = (Button) findViewById(R.id.class_value);
        sortPublicationButton = (Button) findViewById(R.id.class_publication);
        sortRelevancyButton = (Button) findViewById(R.id.class_relevancy);
        filterButton = (Button) findViewById(R.id.class_filtrate);

        // Each sort button colours itself "#29A9FB" and the other two "#ababab", sets sortField,
        // returns to page 0 and queues a reload. The relevancy button sends an empty sortField.
        sortValueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                sortValueButton.setTextColor(Color.parseColor("#29A9FB"));
                sortPublicationButton.setTextColor(Color.parseColor("#ababab"));
                sortRelevancyButton.setTextColor(Color.parseColor("#ababab"));
                sortField = "VL";
                pageIndex = 0;
                patentAdapter.updateItems(patentBeans, true);
                refreshOnIdle();
            }
        });
        sortPublicationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                sortValueButton.setTextColor(Color.parseColor("#ababab"));
                sortPublicationButton.setTextColor(Color.parseColor("#29A9FB"));
                sortRelevancyButton.setTextColor(Color.parseColor("#ababab"));
                sortField = "PD";
                pageIndex = 0;
                patentAdapter.updateItems(patentBeans, true);
                refreshOnIdle();
            }
        });
        sortRelevancyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                sortValueButton.setTextColor(Color.parseColor("#ababab"));
                sortPublicationButton.setTextColor(Color.parseColor("#ababab"));
                sortRelevancyButton.setTextColor(Color.parseColor("#29A9FB"));
                sortField = "";
                pageIndex = 0;
                patentAdapter.updateItems(patentBeans, true);
                refreshOnIdle();
            }
        });
        // "apor" is blanked before the drawer opens, and the inventor list reloads and empties
        // inventorFilters, so inventor choices do not carry over from one opening to the next.
        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                prefsEditor.putString("apor", "");
                prefsEditor.commit();
                drawerLayout.openDrawer(Gravity.END);
                loadInventorList();
            }
        });
        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        // Locked closed, so the drawer cannot be swiped open; only openDrawer from the filter
        // button shows it.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        drawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {

                drawerOpen = true;
            }

            @Override
            public void onDrawerClosed(View drawerView) {

                drawerOpen = false;
                // The drawer holds the date fields, so the keyboard is hidden whenever it closes.
                KeyboardUtil.hideKeyboard(PatentListActivity.this);
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });
        nationText = (TextView) findViewById(R.id.tv_nation);
        // Declared final so the listener can pass it to showPopupBelow as the anchor.
        final LinearLayout nation1 = (LinearLayout) findViewById(R.id.nation1);
        nation1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup opens at once, and its country rows fill in when the statistics
                // response arrives.
                showPopupBelow(filterPopup, nation1);
                loadCountryList();
            }
        });

        View popView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popaplistview, null);
        Button cancleButton = (Button) popView.findViewById(R.id.cancle_country);
        // Blanks "country" and "filterQuery", the label and countryFilters, then reloads the list
        // so that every row comes back unchecked. The popup stays open.
        cancleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                prefsEditor.putString("country", "");
                prefsEditor.putString("filterQuery", "");
                nationText.setText("");
                prefsEditor.commit();
                countryFilters.clear();
                loadCountryList();
            }
        });
        Button confirmButton = (Button) popView.findViewById(R.id.listviewsubmit);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Rebuilds "country" from countryFilters, then strips it down to bare codes for
                // the label. Example: "(pn = ab) or ((pn=cn) and (pt =1))" becomes "ab,1" after
                // the replacements, which map to two names. Every occurrence of "or", "pn", "pt",
                // "and" and "cn" is removed, including any inside a code.
                filterPopup.dismiss();
                String countryQuery = countryFilters.toString().replace("[", "").replace("]", "").replace(",", " or");
                prefsEditor.putString("country", countryQuery);
                prefsEditor.commit();
                String codes = countryQuery.replace("or", ",").replace(" ", "").replace("pn", "").replace("pt", "").replace("(", "").replace(")", "").replace("=", "").replace("and", "").replace("cn", "");
                // With no codes left the label is cleared instead of showing names.
                if (codes.length() > 0) {
                    countryText.setLength(0);
                    String[] countryCodes = codes.split(",");
                    for (String code : countryCodes) {
                        countryText.append(CountryNames.getName(code) + " ");
                    }
                    nationText.setText(countryText.toString());
                } else {
                    nationText.setText("");
                }
            }
        });
        countryListView = (ListView) popView.findViewById(R.id.poplistview);
        countryAdapter = new FilterListAdapter(countryItems, context, countryChecked);
        countryListView.setAdapter(countryAdapter);

        confirmText = (TextView) findViewById(R.id.confirm);
        confirmText.setVisibility(View.INVISIBLE);
        // Taken from the activity layout. popView's country list has the same id, but findViewById
        // on the activity and on popView search different view trees.
        filterListView = (ListView) findViewById(R.id.poplistview);
        clearAllText = (TextView) findViewById(R.id.clearall);
        // Confirm and clear-all stay hidden until the inventor statistics call answers, which
        // makes them visible.
        clearAllText.setVisibility(View.INVISIBLE);

        bindFilterCheckBoxes();
        initDateCheckBoxes();

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        screenDensity = metrics.density;

        // 340 dp wide. The height starts as MATCH_PARENT, and showPopupBelow replaces it on
        // Android N and later.
        filterPopup = new PopupWindow(popView, (int) (screenDensity * 340), ViewGroup.LayoutParams.MATCH_PARENT);
        filterPopup.setFocusable(true);
        filterPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                arrowImage.setImageResource(R.drawable.arrows_down);
            }
        });
        // Focusable with a background set, so the popup takes key focus and a white panel is drawn
        // behind the list.
        filterPopup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        filterPopup.setAnimationStyle(R.style.mypopwindow_anim_style);
        filterAdapter = new FilterListAdapter(filterItems, context, filterChecked);
        filterListView.setAdapter(filterAdapter);

        // Blanks all five groups and "filterQuery", then resets the boxes. setChecked fires a
        // listener only when the state really changes, so unchecking removes each clause and
        // rewrites "status" and "flag" as empty. Checking the apply-date box unchecks the
        // publish-date box through its listener. No search runs here.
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

                applyDateCheckBox.setChecked(true);
                publishDateCheckBox.setChecked(false);
                endDateEdit.setText("");
                startDateEdit.setText("");
                nationText.setText("");
                validCheckBox.setChecked(false);
                invalidCheckBox.setChecked(false);
                pendingCheckBox.setChecked(false);
                litigationCheckBox.setChecked(false);
                customsCheckBox.setChecked(false);
                transferCheckBox.setChecked(false);
                invalidOppositionCheckBox.setChecked(false);
                reexamOppositionCheckBox.setChecked(false);
                reexamCheckBox.setChecked(false);
                pledgeCheckBox.setChecked(false);
                invalidRequestCheckBox.setChecked(false);
                licenseCheckBox.setChecked(false);
                // Reloading the inventor list also clears inventorFilters when the response
                // arrives.
                countryFilters.clear();
                loadInventorList();
                loadCountryList();
            }
        });

        // Picks the date field, then checks the two date inputs by length alone. Both empty clears
        // "day"; both 8 gives a full range; an empty start becomes 10000101; an empty end becomes
        // DateUtils.getCurrentDate(). Any other length pair shows the format toast and leaves the
        // drawer open.
        confirmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (applyDateCheckBox.isChecked()) {
                    dateField = "ad";
                } else if (publishDateCheckBox.isChecked()) {
                    dateField = "pd";
                }


                if (startDateEdit.getText().toString().length() == 0 && endDateEdit.getText().toString().length() == 0) {
                    prefsEditor.putString("day", "");
                    prefsEditor.commit();
                    drawerLayout.closeDrawer(Gravity.END);
                } else if ((startDateEdit.getText().toString().length() == 8) && (endDateEdit.getText().toString().length() == 8)) {
                    // Example: dateField "ad", start "20080808" and end "20101231" store
                    // "(ad=[20080808 to 20101231])".
                    prefsEditor.putString("day", "(" + dateField + "=[" + startDateEdit.getText().toString() + " to " + endDateEdit.getText().toString() + "])");
                    prefsEditor.commit();
                    drawerLayout.closeDrawer(Gravity.END);
                    refreshOnIdle();
                    patentListView.setSelection(0);
                } else if (startDateEdit.getText().toString().length() == 0 && endDateEdit.getText().toString().length() == 8) {
                    prefsEditor.putString("day", "(" + dateField + "=[10000101 to " + endDateEdit.getText().toString() + "])");
                    prefsEditor.commit();
                    refreshOnIdle();
                    patentListView.setSelection(0);
                    drawerLayout.closeDrawer(Gravity.END);
                } else if ((startDateEdit.getText().toString().length() == 8) && (endDateEdit.getText().toString().length() == 0)) {
                    prefsEditor.putString("day", "(" + dateField + "=[" + startDateEdit.getText().toString() + " to " + DateUtils.getCurrentDate() + "])");
                    prefsEditor.commit();
                    drawerLayout.closeDrawer(Gravity.END);
                    refreshOnIdle();
                    patentListView.setSelection(0);
                } else if ((startDateEdit.getText().toString().length() != 8) | (endDateEdit.getText().toString().length() != 0)) {
                    ToastUtils.show("起止日期要类似20080808格式一样");

                }
                // Runs for every outcome, including the toast and the empty case, so each confirm
                // reloads with whatever groups are stored. The branches that already queued a
                // refresh add a second one.
                refreshOnIdle();
                LogUtils.log("===============" + prefs.getString("day", ""));
                InputMethodManager inputManger = (InputMethodManager) context.getSystemService(
                        INPUT_METHOD_SERVICE);
                inputManger.hideSoftInputFromWindow(v.getWindowToken(), 0);
                // The filter button turns blue while any of the five groups holds a value, and
                // grey when all are empty.
                if (prefs.getString("apor", "").length() > 0 || prefs.getString("country", "").length() > 0 || prefs.getString("flag", "").length() > 0 || prefs.getString("status", "").length() > 0 || prefs.getString("day", "").length() > 0) {
                    filterButton.setTextColor(Color.parseColor("#29A9FB"));
                } else {
                    filterButton.setTextColor(Color.parseColor("#ababab"));
                }
            }
        });

        statusLayoutB = (LinearLayout) findViewById(R.id.yunying_status_b);
        statusLayoutC = (LinearLayout) findViewById(R.id.yunying_status_c);
        expandStatusLayout = (LinearLayout) findViewById(R.id.expand_status);
        // Toggles both extra status rows together, using B's visibility to tell whether they are
        // shown.
        expandStatusLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (statusLayoutB.getVisibility() == View.GONE) {
                    showStatusExtras();
                    expandArrow.setImageResource(R.drawable.arrows_up);
                } else {
                    hideStatusExtras();
                    expandArrow.setImageResource(R.drawable.arrows_down);
                }
            }
        });
    }

    /**
     * Makes the two date boxes exclusive: checking one unchecks the other and colours it black.
     * Unchecking a box directly changes nothing else, so both boxes can end up unchecked.
     */
    private void initDateCheckBoxes() {
        applyDateCheckBox = (CheckBox) findViewById(R.id.select_shenqing);
        publishDateCheckBox = (CheckBox) findViewById(R.id.select_gongkai);
        startDateEdit = (EditText) findViewById(R.id.edit_shenqing);
        endDateEdit = (EditText) findViewById(R.id.edit_gongkai);

        applyDateCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    applyDateCheckBox.setTextColor(Color.parseColor("#29A9FB"));
                    publishDateCheckBox.setChecked(false);
                    publishDateCheckBox.setTextColor(Color.parseColor("#000000"));
                }

            }
        });

        publishDateCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    publishDateCheckBox.setTextColor(Color.parseColor("#29A9FB"));
                    applyDateCheckBox.setChecked(false);
                    applyDateCheckBox.setTextColor(Color.parseColor("#000000"));
                }
            }
        });
    }

    private void showStatusExtras() {
        statusLayoutB.setVisibility(View.VISIBLE);
        statusLayoutC.setVisibility(View.VISIBLE);

    }

    private void hideStatusExtras() {
        statusLayoutB.setVisibility(View.GONE);
        statusLayoutC.setVisibility(View.GONE);
    }

    /**
     * Fills the country popup from "PNC" statistics. The list is rebuilt only when the response
     * reports success and its data is non-empty; otherwise the old rows remain.
     */
    private void loadCountryList() {
        // Requests "PNC" statistics under the stored filter groups other than the country group,
        // with "120" passed as the last value.
        ApiClient.getInstance().getFieldStatistics(keyword, filterQueryWithout("country"), "PNC", fieldType, "120", new Subscriber() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                ToastUtils.show("抱歉，服务器暂时不可用，请稍后再试。");
            }

            @Override
            public void onNext(Object o) {
                handleResponse((String) o);
            }

            public void handleResponse(String response) {
                Map<String, String> responseMap = PatentResponseParser.parseResponse(response);
                if (Boolean.parseBoolean(responseMap.get("success"))) {
                    String dataString = responseMap.get("data");
                    if (dataString.length() > 0) {
                        // Entries are separated by ";;;". Any entry containing "cn", and any entry
                        // that is a single space, is left out.
                        String[] entries = dataString.split(";;;");
                        List<String> countries = new ArrayList<>();
                        HashMap<Integer, Boolean> checks = new HashMap<>();
                        for (int i = 0; i < entries.length; i++) {

                            if (!entries[i].contains("cn") && !entries[i].equals(" ")) {
                                countries.add(entries[i]);
                            }
                        }

                        // Entries already chosen (stored in "country") show checked again.
                        for (int i = 0; i < countries.size(); i++) {
                            checks.put(i, countryFilters.contains(countryClause(countries.get(i))));
                        }
                        // Hands the adapter a new list and a new map on every response.
                        countryAdapter.updateData(countries, checks);

                        // A new listener is set on each response and holds this response's
                        // countries, so tapped positions always index the rows currently shown.
                        countryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                                // A tap flips the row's check state. A one-character entry maps to
                                // the "((pn=cn) and (pt =X))" clause and a two-character entry to
                                // "(pn = XX)"; an entry of any other length changes only its check
                                // mark and adds no clause.
                                if (countryChecked.get(position)) {
                                    countryChecked.put(position, false);
                                    countryAdapter.notifyDataSetChanged();
                                    if (countries.get(position).length() == 1) {

                                        countryFilters.remove("((pn=cn) and (pt =" + countries.get(position) + "))");
                                    } else if (countries.get(position).length() == 2) {
                                        countryFilters.remove("(pn = " + countries.get(position) + ")");
                                    }
                                } else {
                                    if (!countryChecked.get(position)) {
                                        countryChecked.put(position, true);
                                        countryAdapter.notifyDataSetChanged();

                                        if (countries.get(position).length() == 1) {

                                            countryFilters.add("((pn=cn) and (pt =" + countries.get(position) + "))");
                                        } else if (countries.get(position).length() == 2) {
                                            countryFilters.add("(pn = " + countries.get(position) + ")");
                                        }

                                    }
                                }
                                // "country" is rewritten on every tap, so the stored filter
                                // follows the checks even without confirm. Confirm only dismisses
                                // the popup and refreshes the label.
                                String countryQuery = countryFilters.toString().replace("[", "").replace("]", "").replace(",", " or");
                                prefsEditor.putString("country", countryQuery);
                                prefsEditor.commit();


                            }
                        });
                    }
                }
            }
        });
    }


    /**
     * Fills the drawer's inventor list from "INTT" statistics. The response is used whether or not
     * it reports success, and every row starts unchecked.
     */
    private void loadInventorList() {
        // Requests "INTT" statistics under the stored filter groups other than the inventor group,
        // with "10" passed as the last value.
        ApiClient.getInstance().getFieldStatistics(keyword, filterQueryWithout("apor"), "INTT", fieldType, "10", new Subscriber() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                ToastUtils.show("抱歉，服务器暂时不可用，请稍后再试。");
                confirmText.setVisibility(View.VISIBLE);
                clearAllText.setVisibility(View.VISIBLE);
            }

            @Override
            public void onNext(Object o) {
                handleResponse((String) o);
            }

            public void handleResponse(String response) {
                Map<String, String> responseMap = PatentResponseParser.parseResponse(response);
                String dataString = responseMap.get("data");
                List<String> inventors = new ArrayList<>();
                HashMap<Integer, Boolean> checks = new HashMap<>();

                // Empty entries are dropped; an empty data string gives an empty list but still
                // shows confirm and clear-all.
                if (dataString.length() > 0) {
                    String[] entries = dataString.split(";;;");

                    for (int i = 0; i < entries.length; i++) {
                        if (entries[i].length() > 0) {
                            inventors.add(entries[i]);

                        }
                    }

                }
                for (int i = 0; i < inventors.size(); i++) {
                    checks.put(i, false);
                }
                filterAdapter.updateData(inventors, checks);
                // Confirm and clear-all become usable once a response or an error has been
                // handled.
                confirmText.setVisibility(View.VISIBLE);
                clearAllText.setVisibility(View.VISIBLE);

                // Every caller has already blanked "apor", so emptying the list here keeps the
                // clauses in step with the all-unchecked rows.
                inventorFilters.clear();
                // Set anew on each response and holding this response's inventors, so positions
                // match the rows shown.
                filterListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        // Flips the row's state and adds or removes its "(in=<name>)" clause to
                        // match.
                        if (filterChecked.get(position)) {

                            inventorFilters.remove("(in=" + inventors.get(position) + ")");
                            filterChecked.put(position, false);
                        } else {
                            if (!filterChecked.get(position)) {
                                filterChecked.put(position, true);
                                inventorFilters.add("(in=" + inventors.get(position) + ")");
                                filterChecked.put(position, true);
                            }
                        }
                        filterAdapter.notifyDataSetChanged();
                        // Example: ["(in=A)", "(in=B)"] becomes "(in=A) or (in=B)", stored as
                        // "apor". A comma inside a name stays as it is.
                        String inventorQuery = TextUtils.join(" or ", inventorFilters);
                        // Committed on every tap; the search picks it up on the next refresh, for
                        // example the one confirm queues.
                        prefsEditor.putString("apor", inventorQuery);
                        prefsEditor.commit();

                    }
                });
            }
        });
    }

    /**
     * The stored filter groups joined as searchPatents joins them, less the group under key, so a
     * statistics list is not cut down to that group's own earlier choice.
     */
    private String filterQueryWithout(String key) {
        List<String> clauses = new ArrayList<>();
        // Example: with "status" = "(status=A)" and "country" = "(pn = ab)", passing key "country"
        // returns "((status=A))". If no other group is stored, the result is "".
        for (String group : new String[]{"status", "country", "apor", "day", "flag"}) {
            if (!group.equals(key) && prefs.getString(group, "").length() > 0) {
                clauses.add("(" + prefs.getString(group, "") + ")");
            }
        }
        return TextUtils.join(" and ", clauses);
    }

    /**
     * The clause a country list entry adds: a one-character CN patent type or a two-character
     * office code.
     */
    private static String countryClause(String entry) {
        // The text must match the click handler's clauses exactly, spaces included, or a chosen
        // entry will not show as checked. Example: "ab" gives "(pn = ab)" and "1" gives "((pn=cn)
        // and (pt =1))".
        return entry.length() == 1 ? "((pn=cn) and (pt =" + entry + "))" : "(pn = " + entry + ")";
    }

    /**
     * Binds the three status boxes and eight flag boxes. Each listener changes its colour, updates
     * its list, and commits the group to prefs at once; no search runs until a refresh.
     */
    private void bindFilterCheckBoxes() {
        validCheckBox = (CheckBox) findViewById(R.id.youxiao);
        invalidCheckBox = (CheckBox) findViewById(R.id.wuxiao);
        pendingCheckBox = (CheckBox) findViewById(R.id.shenzhong);

        validCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    validCheckBox.setTextColor(Color.parseColor("#29A9FB"));
                    // buttonView is the box itself, so the clause holds its visible label, and
                    // changing the label text changes the clause.
                    statusFilters.add("(status=" + buttonView.getText().toString() + ")");
                } else {
                    validCheckBox.setTextColor(Color.parseColor("#000000"));
                    statusFilters.remove("(status=" + buttonView.getText().toString() + ")");
                }
                // Example: "[(status=A), (status=B)]" loses its brackets and each "," becomes "
                // or", giving "(status=A) or (status=B)". An empty list gives "".
                String mStatus = statusFilters.toString().replace("[", "").replace("]", "").replace(",", " or");
                prefsEditor.putString("status", mStatus);
                prefsEditor.commit();

            }
        });
        invalidCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    invalidCheckBox.setTextColor(Color.parseColor("#29A9FB"));
                    statusFilters.add("(status=" + buttonView.getText().toString() + ")");
                } else {
                    invalidCheckBox.setTextColor(Color.parseColor("#000000"));
                    statusFilters.remove("(status=" + buttonView.getText().toString() + ")");
                }
                String mStatus = statusFilters.toString().replace("[", "").replace("]", "").replace(",", " or");
                prefsEditor.putString("status", mStatus);
                prefsEditor.commit();
            }
        });
        pendingCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    pendingCheckBox.setTextColor(Color.parseColor("#29A9FB"));
                    statusFilters.add("(status=" + buttonView.getText().toString() + ")");
                } else {
                    pendingCheckBox.setTextColor(Color.parseColor("#000000"));
                    statusFilters.remove("(status=" + buttonView.getText().toString() + ")");
                }
                String mStatus = statusFilters.toString().replace("[", "").replace("]", "").replace(",", " or");
                prefsEditor.putString("status", mStatus);
                prefsEditor.commit();
            }
        });
        litigationCheckBox = (CheckBox) findViewById(R.id.susong);
        litigationCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    litigationCheckBox.setTextColor(Color.parseColor("#29A9FB"));
                    flagFilters.add("(lgi-flag=1)");
                } else {
                    litigationCheckBox.setTextColor(Color.parseColor("#000000"));
                    flagFilters.remove("(lgi-flag=1)");
                }
                // Example: checking litigation and then pledge stores "(lgi-flag=1) or
                // (plege-flag=1)".
                String flagQuery = flagFilters.toString().replace("[", "").replace("]", "").replace(",", " or");
                prefsEditor.putString("flag", flagQuery);
                prefsEditor.commit();
            }
        });

        reexamCheckBox = (CheckBox) findViewById(R.id.fushen);
        reexamCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    reexamCheckBox.setTextColor(Color.parseColor("#29A9FB"));
                    flagFilters.add("(ree-flag=1)");
                } else {
                    reexamCheckBox.setTextColor(Color.parseColor("#000000"));
                    flagFilters.remove("(ree-flag=1)");
                }
                String flagQuery = flagFilters.toString().replace("[", "").replace("]", "").replace(",", " or");
                prefsEditor.putString("flag", flagQuery);
                prefsEditor.commit();
            }
        });

        pledgeCheckBox = (CheckBox) findViewById(R.id.zhiya);
        pledgeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    pledgeCheckBox.setTextColor(Color.parseColor("#29A9FB"));
                    flagFilters.add("(plege-flag=1)");
                } else {
                    pledgeCheckBox.setTextColor(Color.parseColor("#000000"));
                    flagFilters.remove("(plege-flag=1)");
                }
                String flagQuery = flagFilters.toString().replace("[", "").replace("]", "").replace(",", " or");
                prefsEditor.putString("flag", flagQuery);
                prefsEditor.commit();
            }
        });
        transferCheckBox = (CheckBox) findViewById(R.id.zhuanrang);
        transferCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    transferCheckBox.setTextColor(Color.parseColor("#29A9FB"));
                    flagFilters.add("(assign-flag= 1)");
                } else {
                    transferCheckBox.setTextColor(Color.parseColor("#000000"));
                    flagFilters.remove("(assign-flag= 1)");
                }
                String flagQuery = flagFilters.toString().replace("[", "").replace("]", "").replace(",", " or");
                prefsEditor.putString("flag", flagQuery);
                prefsEditor.commit();
            }
        });
        // Adds the same "(ree-flag=1)" clause as reexamCheckBox. With both checked the list holds
        // it twice, and unchecking one box removes only one copy.
        invalidRequestCheckBox = (CheckBox) findViewById(R.id.wuxiaoxuangao);
        invalidRequestCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    invalidRequestCheckBox.setTextColor(Color.parseColor("#29A9FB"));
                    flagFilters.add("(ree-flag=1)");
                } else {
                    invalidRequestCheckBox.setTextColor(Color.parseColor("#000000"));
                    flagFilters.remove("(ree-flag=1)");
                }
                String flagQuery = flagFilters.toString().replace("[", "").replace("]", "").replace(",", " or");

                prefsEditor.putString("flag", flagQuery);
                prefsEditor.commit();
            }
        });
        licenseCheckBox = (CheckBox) findViewById(R.id.xuke);
        licenseCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    licenseCheckBox.setTextColor(Color.parseColor("#29A9FB"));
                    flagFilters.add("(licence-flag=1)");
                } else {
                    licenseCheckBox.setTextColor(Color.parseColor("#000000"));
                    flagFilters.remove("(licence-flag=1)");
                }
                String flagQuery = flagFilters.toString().replace("[", "").replace("]", "").replace(",", " or");
                prefsEditor.putString("flag", flagQuery);
                prefsEditor.commit();
            }
        });
        customsCheckBox = (CheckBox) findViewById(R.id.haiguan);
        customsCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    customsCheckBox.setTextColor(Color.parseColor("#29A9FB"));
                    flagFilters.add("(CUSTOMS-FLAG=1)");
                } else {
                    customsCheckBox.setTextColor(Color.parseColor("#000000"));
                    flagFilters.remove("(CUSTOMS-FLAG=1)");
                }
                String flagQuery = flagFilters.toString().replace("[", "").replace("]", "").replace(",", " or");
                prefsEditor.putString("flag", flagQuery);
                prefsEditor.commit();
            }
        });
        invalidOppositionCheckBox = (CheckBox) findViewById(R.id.wuxiaokoushen);
        invalidOppositionCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    invalidOppositionCheckBox.setTextColor(Color.parseColor("#29A9FB"));
                    flagFilters.add("(RI-TYPE=无效口审)");
                } else {
                    invalidOppositionCheckBox.setTextColor(Color.parseColor("#000000"));
                    flagFilters.remove("(RI-TYPE=无效口审)");
                }
                String flagQuery = flagFilters.toString().replace("[", "").replace("]", "").replace(",", " or");
                prefsEditor.putString("flag", flagQuery);
                prefsEditor.commit();
            }
        });

        reexamOppositionCheckBox = (CheckBox) findViewById(R.id.fushenkoushen);
        reexamOppositionCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    reexamOppositionCheckBox.setTextColor(Color.parseColor("#29A9FB"));
                    flagFilters.add("(RI-TYPE=复审口审)");
                } else {
                    reexamOppositionCheckBox.setTextColor(Color.parseColor("#000000"));
                    flagFilters.remove("(RI-TYPE=复审口审)");
                }
                String flagQuery = flagFilters.toString().replace("[", "").replace("]", "").replace(",", " or");
                prefsEditor.putString("flag", flagQuery);
                prefsEditor.commit();
            }
        });

    }

    /**
     * On Android N and later, the height is set to the space from the anchor's bottom edge to the
     * bottom of the display; for example, 1920 - 400 gives 1520 px. Earlier versions keep the
     * height given at construction.
     */
    private void showPopupBelow(PopupWindow popupWindow, ViewGroup anchor) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Rect visibleFrame = new Rect();
            anchor.getGlobalVisibleRect(visibleFrame);
            int height = anchor.getResources().getDisplayMetrics().heightPixels - visibleFrame.bottom;
            popupWindow.setHeight(height);
            popupWindow.showAsDropDown(anchor, 0, 0);
        } else {
            popupWindow.showAsDropDown(anchor, 0, 0);
        }
        arrowImage.setImageResource(R.drawable.arrows_up);
    }

    /**
     * Blanks all five groups and "filterQuery", so the next screen to read prefs starts with no
     * filters left from this one.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        prefsEditor.putString("country", "");
        prefsEditor.putString("apor", "");
        prefsEditor.putString("status", "");
        prefsEditor.putString("flag", "");
        prefsEditor.putString("filterQuery", "");
        prefsEditor.putString("day", "");

        prefsEditor.commit();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // While the drawer is open, back closes the drawer and the key is not passed on; otherwise
        // back and every other key go to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (drawerOpen) {
                drawerLayout.closeDrawer(Gravity.END);
            } else {
                return super.onKeyDown(keyCode, event);
            }
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Inventor list inside the drawer, bound to filterAdapter in initViews.
     */
    private ListView filterListView;
    /**
     * Date inputs in the drawer. The confirm handler checks only their lengths (0 or 8), not which
     * characters they hold.
     */
    private EditText startDateEdit, endDateEdit;

}
