/*
 * Tests the patent library tab in MainActivity, the CustomizationActivity node picker and
 * FourInOneLibActivity under Robolectric against a StubServer. Activities are built through
 * open(), which records each controller so tearDown destroys them. await polls a condition while
 * moving the main looper's clock, so delayed posts, layout and drawer slides happen. Each test
 * checks results on screen through page() and the tab helpers, which dig into the pager and the
 * SlidingTabLayout view tree. It also checks what was sent: requests(), last(), searched() and
 * lithium() pull parameters from logged requests, and readFlag() reads the server's store.
 */
package com.telmelor.aosm.app.projectlibrary;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.telmelor.aosm.AppHarness;
import com.telmelor.aosm.R;
import com.telmelor.aosm.app.index.MainActivity;
import com.telmelor.aosm.app.login.LoginActivity;
import com.telmelor.aosm.app.patent.patentdetials.PatentDetailsActivity;
import com.telmelor.aosm.app.projectlibrary.bean.PatentItemBean;
import com.telmelor.aosm.app.projectlibrary.nlevetreelistview.BaseTreeAdapter;
import com.telmelor.aosm.app.projectlibrary.nlevetreelistview.ExpandableTreeAdapter;
import com.telmelor.aosm.app.projectlibrary.nlevetreelistview.TreeNode;
import com.telmelor.aosm.server.Req;
import com.telmelor.aosm.server.StubServer;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The library tab's jobs, started where a user starts them, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest {
    /**
     * The lithium node's formula as it begins each search keyword, trailing space included;
     * searched() matches requests by this prefix, and typed search terms are appended after it.
     */
    private static final String ALL_LITHIUM = "(tio=锂电池) ";
    /**
     * Every controller built by open(), kept so tearDown can take each activity through pause,
     * stop and destroy.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    private StubServer server;
    private Context app;

    @Before
    public void setUp() {
        server = AppHarness.server();
        app = RuntimeEnvironment.getApplication();
        AppHarness.signIn(app, "13812345678");
    }

    @After
    public void tearDown() {
        // Destroying each activity ends it along with its test, so none carries over into the next
        // test.
        for (ActivityController<?> c : opened) {
            c.pause().stop().destroy();
        }
    }

    @Test
    public void nodesShowAsTabsWithDotsAndAnOpenedNodeIsMarkedRead() {
        Activity main = open(MainActivity.class, null);
        SlidingTabLayout tabs = main.findViewById(R.id.lib_tab_third);
        // Waits for three tabs and for at least one read request, because showing the first tab
        // marks its node read.
        await(() -> tabs.getTabCount() == 3 && requests("lib/read").size() >= 1);
        assertEquals("锂电池", title(tabs, 0));
        assertEquals("石墨烯", title(tabs, 2));
        // The third node starts unread, shown by its dot.
        assertEquals(View.VISIBLE, dot(tabs, 2).getVisibility());
        // the first tab shows at once: its node is marked read and its dot goes
        await(() -> dot(tabs, 0).getVisibility() == View.GONE);
        // The first read request is for the first tab's node.
        assertEquals("111", requests("lib/read").get(0).param("nodeId"));

        ((ViewGroup) tabs.getChildAt(0)).getChildAt(2).performClick();
        await(() -> dot(tabs, 2).getVisibility() == View.GONE);
        assertEquals("21", last("lib/read", "nodeId"));
        // After the read, the server's store holds readFlag "0" for user 1, type 0, node 21.
        assertEquals("0", readFlag("1", "0", "21"));
    }

    @Test
    public void withNoNodesTheAddPanelShowsAndSigningInReloadsTheTabs() {
        // This second account has no library nodes, so the empty panel shows instead of tabs.
        AppHarness.signIn(app, "13900000002");
        Activity main = open(MainActivity.class, null);
        await(() -> requests("lib/find").size() >= 1);
        await(() -> main.findViewById(R.id.none_select_lib).getVisibility() == View.VISIBLE);
        main.findViewById(R.id.add_patent_lib).performClick();
        Intent choose = shadowOf(main).getNextStartedActivity();
        assertEquals(CustomizationActivity.class.getName(), choose.getComponent().getClassName());
        // The add button opens the node picker for library type "0".
        assertEquals("0", choose.getStringExtra("libType"));

        int before = requests("lib/find").size();
        // Logging in as the first account in a separate LoginActivity must make the already open
        // main screen fetch its nodes again.
        Activity login = open(LoginActivity.class, null);              // signing in as another user
        ((EditText) login.findViewById(R.id.edittext_username)).setText("13812345678");
        ((EditText) login.findViewById(R.id.edittext_passwrod)).setText("123456");
        login.findViewById(R.id.button_login).performClick();
        SlidingTabLayout tabs = main.findViewById(R.id.lib_tab_third);
        await(() -> tabs.getTabCount() == 3);
        assertTrue(requests("lib/find").size() > before);
        assertEquals(View.GONE, main.findViewById(R.id.none_select_lib).getVisibility());
    }

    @Test
    public void aNodesPatentsPageSearchAndSort() {
        Activity main = open(MainActivity.class, null);
        ListView list = page(main).findViewById(R.id.prolib_listview);
        // The first page holds 20 rows while the total reads 24, so one more page of 4 rows
        // remains.
        await(() -> list.getAdapter().getCount() == 20);
        TextView total = page(main).findViewById(R.id.total_count);
        assertEquals("24", total.getText().toString());
        assertEquals(ALL_LITHIUM, lithium("keyword"));

        list.setSelection(19);                                      // at the end of the list,
        await(() -> !list.canScrollVertically(1));
        // Every search now throws on the server, so the pull-up below fails after sending its
        // page-1 request.
        server.route("/appcustom/api/patent/search", req -> { throw new IllegalStateException(); });
        drag(page(main).findViewById(R.id.prolib_spring), -300);    // pull up while the search fails,
        // Waits for the page-1 request, then a further second so the failure is fully handled.
        await(() -> "1".equals(lithium("page")));
        long failed = System.currentTimeMillis() + 1000;
        await(() -> System.currentTimeMillis() > failed);
        server.reset();
        // After the failure the next pull still asks for page 1 rather than skipping it: 20 + 4
        // rows give 24, and the last page parameter is still "1".
        drag(page(main).findViewById(R.id.prolib_spring), -300);    // and again: the same next 20
        await(() -> list.getAdapter().getCount() == 24);
        assertEquals("1", lithium("page"));
        list.setSelection(0);                                       // and at its top,
        await(() -> !list.canScrollVertically(-1));
        // Pulling down at the top reloads page 0 and replaces the rows, so the count falls back to
        // 20.
        drag(page(main).findViewById(R.id.prolib_spring), 300);     // pull down: page 0 again
        await(() -> list.getAdapter().getCount() == 20);

        // Sorting by publication date changes the first row and sends sortField PD.
        page(main).findViewById(R.id.pd_tv).performClick();
        await(() -> "CN113000319A".equals(((PatentItemBean) list.getAdapter().getItem(0)).getPatentNo()));
        assertEquals("PD", lithium("sortField"));

        EditText search = page(main).findViewById(R.id.second_seach_ed);
        search.setText("正极");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        await(() -> list.getAdapter().getCount() == 1);
        // A typed term is appended to the node formula followed by a space, and the total follows
        // the single hit.
        assertEquals(ALL_LITHIUM + "正极 ", lithium("keyword"));
        assertEquals("1", total.getText().toString());
        search.setText("蒸汽机");                                     // no hits: the total reads 0
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        await(() -> list.getAdapter().getCount() == 0);
        assertEquals("0", total.getText().toString());
    }

    @Test
    public void aRowOpensThePatentsDetails() {
        Activity main = open(MainActivity.class, null);
        ListView list = page(main).findViewById(R.id.prolib_listview);
        await(() -> list.getAdapter().getCount() == 20);
        // Clicking row 0 must start the details page with the eleven extras it expects.
        list.performItemClick(null, 0, 0);
        Intent details = shadowOf(main).getNextStartedActivity();
        assertEquals(PatentDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(11, details.getExtras().size());
        // The first row's image and PDF URLs are built from its patent number, and a row with no
        // application number passes "none".
        assertEquals("US9000004B2", details.getStringExtra("pn"));   // the highest value first
        assertEquals("http://api.example/appcustom/resources/patent/US9000004B2.png", details.getStringExtra("image"));
        assertEquals("http://api.example/appcustom/resources/patent/US9000004B2.pdf", details.getStringExtra("pdfUrl"));
        assertEquals("none", details.getStringExtra("an"));
    }

    @Test
    public void theDrawerBuildsTheFilterQueryAndClearEmptiesIt() {
        Activity main = open(MainActivity.class, null);
        ListView list = page(main).findViewById(R.id.prolib_listview);
        ListView inventors = main.findViewById(R.id.apor_listview);
        // The inventor list fills from its own request, so both lists are waited for before the
        // drawer is used.
        await(() -> list.getAdapter().getCount() == 20 && inventors.getAdapter().getCount() > 0);
        page(main).findViewById(R.id.filter_tv).performClick();
        DrawerLayout drawer = main.findViewById(R.id.prolib_drawer);
        await(() -> {
            drawer.computeScroll();                                  // the frames that slide it in
            return drawer.isDrawerOpen(Gravity.RIGHT);
        });

        main.findViewById(R.id.youxiao_lib).performClick();
        main.findViewById(R.id.expand_status_lib).performClick();
        main.findViewById(R.id.susong_lib).performClick();
        ((EditText) main.findViewById(R.id.edit_shenqing_lib)).setText("20150101");
        ((EditText) main.findViewById(R.id.edit_gongkai_lib)).setText("20171231");
        // Rows are picked by their text through position(), not by fixed indexes.
        inventors.performItemClick(null, position(inventors, "王伟"), 0);
        main.findViewById(R.id.nation_lib).performClick();
        // The nation choice opens in a popup window; Robolectric keeps the latest one for the test
        // to reach.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ListView nations = popup.findViewById(R.id.poplistview);
        nations.performItemClick(null, position(nations, "1"), 0);
        popup.findViewById(R.id.listviewsubmit).performClick();
        main.findViewById(R.id.confirm_lib).performClick();

        // Each choice becomes one parenthesised clause, and the clauses are joined with "and"; the
        // date range covers both typed ends.
        String query = "((status=有效)) and (((pn=cn) and (pt =1))) and ((in=王伟)) and ((ad=[20150101 to 20171231]))"
                + " and ((lgi-flag=1))";
        await(() -> query.equals(lithium("filterQuery")) && list.getAdapter().getCount() == 1);
        assertEquals("CN105000001A", ((PatentItemBean) list.getAdapter().getItem(0)).getPatentNo());

        // Clearing everything and confirming sends an empty filter query, and the unfiltered 20
        // rows come back.
        main.findViewById(R.id.clearall_lib).performClick();
        main.findViewById(R.id.confirm_lib).performClick();
        await(() -> "".equals(lithium("filterQuery")) && list.getAdapter().getCount() == 20);
    }

    @Test
    public void theDateRangeIsCheckedAndAnOpenEndIsFilled() {
        Activity main = open(MainActivity.class, null);
        ListView list = page(main).findViewById(R.id.prolib_listview);
        // The test waits until the drawer's confirm button is visible before typing dates into it.
        await(() -> list.getAdapter().getCount() == 20 && main.findViewById(R.id.confirm_lib).getVisibility() == View.VISIBLE);
        EditText start = main.findViewById(R.id.edit_shenqing_lib);
        EditText end = main.findViewById(R.id.edit_gongkai_lib);

        // A start date that is not eight digits is rejected with a toast and no search.
        start.setText("2015");
        main.findViewById(R.id.confirm_lib).performClick();
        assertEquals("起止日期要类似20080808格式一样", ShadowToast.getTextOfLatestToast());

        // An empty start with a set end is filled with 10000101, e.g. "" to 20161231 becomes
        // [10000101 to 20161231].
        start.setText("");
        end.setText("20161231");
        main.findViewById(R.id.confirm_lib).performClick();
        await(() -> "((ad=[10000101 to 20161231]))".equals(lithium("filterQuery")));

        // This switch moves the range from the ad field to pd, as the expected query shows.
        main.findViewById(R.id.select_gongkai_lib).performClick();
        start.setText("20190101");
        end.setText("");
        main.findViewById(R.id.confirm_lib).performClick();
        // An empty end is filled with today's date in yyyyMMdd; the test formats today the same
        // way to build the expected query.
        String today = new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date());
        await(() -> ("((pd=[20190101 to " + today + "]))").equals(lithium("filterQuery")));
    }

    @Test
    public void theNodeChoiceAddsAndRemovesNodesAndSavingReloadsTheTabs() throws Exception {
        Activity main = open(MainActivity.class, null);
        SlidingTabLayout tabs = main.findViewById(R.id.lib_tab_third);
        await(() -> tabs.getTabCount() == 3);
        // The first page must be loaded before the picker opens, because the test checks after
        // saving that this page was rebuilt.
        await(() -> ((ListView) page(main).findViewById(R.id.prolib_listview)).getAdapter().getCount() == 20);
        main.findViewById(R.id.goToChangeNode).performClick();
        Intent choose = shadowOf(main).getNextStartedActivity();
        assertEquals("0", choose.getStringExtra("libType"));

        Activity choice = open(CustomizationActivity.class, choose);
        ListView tree = choice.findViewById(R.id.list_base);
        ViewGroup chips = choice.findViewById(R.id.select_layout);
        // The tree starts with two top-level rows, and the chips show the three nodes currently
        // saved.
        await(() -> tree.getAdapter().getCount() == 2 && chips.getChildCount() == 3);
        tree.performItemClick(null, 0, 0);                           // 新能源 opens: 储能电池, 光伏
        assertEquals(4, tree.getAdapter().getCount());
        tree.performItemClick(null, 1, 0);                           // 储能电池 opens: 锂电池, 钠电池
        assertEquals(6, tree.getAdapter().getCount());
        tree.performItemClick(null, 4, 0);                           // the leaf 光伏 shows its add button
        // A fresh getView shows the row's current state, including whether its add button is
        // visible.
        View row = tree.getAdapter().getView(4, null, tree);
        assertEquals("光伏", ((TextView) row.findViewById(R.id.customization_tv)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.customization_add).getVisibility());
        row.findViewById(R.id.customization_add).performClick();
        // Adding the leaf adds a chip: three become four.
        assertEquals(4, chips.getChildCount());
        tree.performItemClick(null, 4, 0);                           // a second tap hides it again
        assertEquals(View.GONE, tree.getAdapter().getView(4, null, tree).findViewById(R.id.customization_add).getVisibility());
        chips.getChildAt(1).findViewById(R.id.imbtn).performClick(); // remove 钠电池
        assertEquals(3, chips.getChildCount());

        choice.findViewById(R.id.title_right).performClick();
        await(choice::isFinishing);
        // Saving sends the remaining chips' ids in chip order, and the picker finishes with result
        // code 1.
        assertEquals("111,21,12", last("lib/save", "tags"));
        assertEquals(1, shadowOf(choice).getResultCode());
        // The picker's result is handed to main with receiveResult, which makes main reload its
        // tabs.
        shadowOf(main).receiveResult(choose, 1, new Intent());
        await(() -> tabs.getTabCount() == 3 && "光伏".equals(title(tabs, 2)));
        // the kept 锂电池 page is rebuilt with its rows and still shows their total
        assertEquals(View.VISIBLE, page(main).findViewById(R.id.total_count_root).getVisibility());
        assertEquals("24", ((TextView) page(main).findViewById(R.id.total_count)).getText().toString());
    }

    @Test
    public void theNodeChoiceClosesWhenTheSavedPicksFailToLoad() {
        // Loading the saved picks throws on the server, so the picker cannot show what is
        // currently saved.
        server.route("/appcustom/api/lib/find", req -> { throw new IllegalStateException(); });
        Activity choice = open(CustomizationActivity.class, new Intent(app, CustomizationActivity.class).putExtra("libType", "0"));
        await(choice::isFinishing);                                  // a save would overwrite the picks it never saw
        assertEquals("抱歉，服务器暂时不可用，请稍后再试。", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aTreeAdapterMadeWithoutRowsCollapses() {
        // Building the adapter without any rows and collapsing it must not throw; the test passes
        // just by finishing.
        new ExpandableTreeAdapter(app, R.layout.customiazation_item) {
            @Override
            public void bindView(BaseTreeAdapter.ViewHolder holder, TreeNode item, boolean isSelected) {
            }
        }.collapseAll();
    }

    @Test
    public void theFourInOneLibraryShowsTheNodesOfItsType() {
        // This screen reads its type from the extra "LibType", spelled with a capital L, unlike
        // the picker's "libType".
        Activity lib = open(FourInOneLibActivity.class, new Intent(app, FourInOneLibActivity.class).putExtra("LibType", 2));
        assertEquals("竞争对手", ((TextView) lib.findViewById(R.id.prolib_title)).getText().toString());
        SlidingTabLayout tabs = lib.findViewById(R.id.lib_tab_third);
        ListView applicants = lib.findViewById(R.id.apor_listview);
        await(() -> tabs.getTabCount() == 2 && applicants.getAdapter().getCount() > 0);
        assertEquals("宁德时代", title(tabs, 0));
        // Loading the applicant filter list sends a statistics request whose field is APTT.
        assertTrue(requests("patent/statistics").stream().anyMatch(r -> r.param("field").equals("APTT")));
        assertEquals(View.VISIBLE, dot(tabs, 1).getVisibility());

        ((ViewGroup) tabs.getChildAt(0)).getChildAt(1).performClick();
        await(() -> dot(tabs, 1).getVisibility() == View.GONE);
        // Opening a node on this screen marks it read through lib/nodeStatus, not lib/read.
        assertEquals("52", last("lib/nodeStatus", "nodeId"));
        ListView list = page(lib).findViewById(R.id.prolib_listview);
        await(() -> list.getAdapter().getCount() == 8);

        // The filter button here belongs to the node's page, not to the activity.
        page(lib).findViewById(R.id.filter_tv).performClick();         // the page's own filter button
        DrawerLayout drawer = lib.findViewById(R.id.prolib_drawer);
        await(() -> {
            drawer.computeScroll();
            // Waits until the drawer is open and the applicant list has been reloaded for this
            // node, which shows in its first entry.
            return drawer.isDrawerOpen(Gravity.RIGHT) && "比亚迪股份有限公司".equals(applicants.getAdapter().getItem(0));
        });
        applicants.performItemClick(null, 0, 0);
        lib.findViewById(R.id.youxiao_lib).performClick();
        lib.findViewById(R.id.confirm_lib).performClick();
        // This node's searches begin with a different formula, so they are looked up with
        // searched() instead of lithium().
        await(() -> "((status=有效)) and ((ap=比亚迪股份有限公司))".equals(searched("(ap=比亚迪)", "filterQuery"))
                && list.getAdapter().getCount() == 1);
    }

    // --- helpers

    /** Like AppHarness.waitFor, but lets the main looper's clock run on, so delayed posts and layout happen. */
    private static void await(java.util.function.BooleanSupplier done) {
        // Gives up after ten seconds. Each round moves the looper clock 50 ms, so postDelayed
        // tasks and drawer frames run, then sleeps 20 ms so replies on other threads can arrive.
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private <A extends Activity> A open(Class<A> type, Intent intent) {
        // setup() runs create, start and resume; the controller is recorded so tearDown can
        // destroy the activity.
        ActivityController<A> c = Robolectric.buildActivity(type, intent).setup();
        opened.add(c);
        return c.get();
    }

    /** The view of the page the pager shows now. */
    private static View page(Activity activity) {
        ViewPager pager = activity.findViewById(R.id.custom_lib_viewpager);
        // Waits until the pager has pages and the current fragment has a view, which can come
        // after the node list arrives.
        await(() -> shown(pager) != null);
        return shown(pager);
    }

    private static View shown(ViewPager pager) {
        FragmentStatePagerAdapter pages = (FragmentStatePagerAdapter) pager.getAdapter();
        // An adapter with no pages gives null, which is what page() waits on.
        return pages.getCount() == 0 ? null : pages.getItem(pager.getCurrentItem()).getView();
    }

    private static String title(SlidingTabLayout tabs, int i) {
        // Inside a tab's row, child 0 is the title text and child 1 is the unread dot.
        return ((TextView) tabRow(tabs, i).getChildAt(0)).getText().toString();
    }

    private static View dot(SlidingTabLayout tabs, int i) {
        return tabRow(tabs, i).getChildAt(1);
    }

    private static ViewGroup tabRow(SlidingTabLayout tabs, int i) {
        // The SlidingTabLayout's first child is the strip of tabs, and each tab's first child is
        // the row holding title and dot.
        return (ViewGroup) ((ViewGroup) ((ViewGroup) tabs.getChildAt(0)).getChildAt(i)).getChildAt(0);
    }

    private static int position(ListView list, String item) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (item.equals(list.getAdapter().getItem(i))) {
                return i;
            }
        }
        // A missing item fails the test at once, instead of clicking a wrong row.
        throw new AssertionError(item + " not listed");
    }

    /** A finger pulling the view by dy pixels (down when positive). */
    private static void drag(View view, int dy) {
        // Presses at the view's centre, moves in ten steps of dy/10 (e.g. dy -300 moves 30 px up
        // every 10 ms), then lifts at t+120, after the last move at t+100.
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 10f, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    private List<Req> requests(String path) {
        List<Req> found = new ArrayList<>();
        // Copies under the list's lock, so requests added while iterating cannot break the loop.
        synchronized (server.requests()) {
            for (Req r : server.requests()) {
                // Paths are matched exactly under /appcustom/api/, so "lib/read" does not also
                // match other lib paths.
                if (r.path.equals("/appcustom/api/" + path)) {
                    found.add(r);
                }
            }
        }
        return found;
    }

    /** A field of the last patent search in the lithium battery node. */
    private String lithium(String field) {
        return searched(ALL_LITHIUM, field);
    }

    /** A field of the last patent search in the node whose formula starts the keyword, "" before there is one. */
    private String searched(String formula, String field) {
        List<Req> found = requests("patent/search");
        // Keeps searches whose keyword starts with the formula; a keyword with an added term, such
        // as the formula plus "正极 ", still matches.
        found.removeIf(r -> !r.param("keyword").startsWith(formula));
        return found.isEmpty() ? "" : found.get(found.size() - 1).param(field);
    }

    /** A field of the last request to the path, "" before there is one. */
    private String last(String path, String field) {
        List<Req> found = requests(path);
        return found.isEmpty() ? "" : found.get(found.size() - 1).param(field);
    }

    private String readFlag(String user, String type, String node) throws RuntimeException {
        try {
            // Walks the store from library_selected to the user, then to the type's array of
            // picks; a missing node gives null, and JSON errors are rethrown unchecked.
            JSONArray picks = server.store.object("library_selected").getJSONObject(user).getJSONArray(type);
            for (int i = 0; i < picks.length(); i++) {
                if (picks.getJSONObject(i).getString("id").equals(node)) {
                    return picks.getJSONObject(i).getString("readFlag");
                }
            }
        } catch (org.json.JSONException e) {
            throw new RuntimeException(e);
        }
        return null;
    }
}
