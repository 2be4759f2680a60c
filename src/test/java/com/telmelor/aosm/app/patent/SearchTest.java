/*
 * Drives the patent search tab under Robolectric against the stub server, signed in before each
 * test, starting every job where a user would. The helpers build the host screens: a bare activity
 * holding one fragment, the main screen switched to the search tab, or a result list already
 * showing its first page. say types into the dictation dialog, and pullUp sends a drag gesture.
 * Outgoing requests are read back through last, and the final test calls the history parser
 * directly.
 */
package com.telmelor.aosm.app.patent;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.graphics.Color;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telmelor.aosm.AppHarness;
import com.telmelor.aosm.R;
import com.telmelor.aosm.app.index.MainActivity;
import com.telmelor.aosm.app.patent.creativitymark.CreativityResultActivity;
import com.telmelor.aosm.app.patent.patent_index_fragment.CreativityMarkFragment;
import com.telmelor.aosm.app.patent.patent_index_fragment.HeightSearchActivity;
import com.telmelor.aosm.app.patent.patent_index_fragment.PatentSearchFragment;
import com.telmelor.aosm.app.patent.patent_index_fragment.SearchHistoryPresenter;
import com.telmelor.aosm.app.patent.patentdetials.PatentDetailsActivity;
import com.telmelor.aosm.app.patent.patentlist.PatentListActivity;
import com.telmelor.aosm.app.projectlibrary.bean.PatentItemBean;
import com.telmelor.aosm.lib.base.widget.FlowLayout;
import com.telmelor.aosm.server.Json;
import com.telmelor.aosm.server.Req;
import com.telmelor.aosm.server.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/** The search tab's jobs, each started where the user starts it, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    /**
     * Fresh for each test from setUp, so routes and recorded requests reflect only the current
     * test.
     */
    private StubServer server;
    private Context context;

    @Before
    public void setUp() {
        server = AppHarness.server();
        context = RuntimeEnvironment.getApplication();
        AppHarness.signIn(context, "13812345678");
    }

    /**
     * Each matching request overwrites the previous match, so the latest one with that path suffix
     * wins; the result is null when none was sent.
     */
    private Req last(String path) {
        Req found = null;
        for (Req req : server.requests()) {
            found = req.path.endsWith(path) ? req : found;
        }
        return found;
    }

    /** A screen holding the fragment, as the search tab holds its pages. */
    private static AppCompatActivity host(Fragment page) {
        // commitNow attaches the fragment at once, and idling the main looper runs any work it
        // posted so its views can be clicked.
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    /** The search tab, as the user opens it from the main screen's bottom navigation. */
    private static MainActivity searchTab() {
        // Selecting the bottom-navigation item switches the main screen to the search tab, as a
        // user tap would.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.action_search);
        shadowOf(getMainLooper()).idle();
        // Draining every pending start leaves the queue empty, so a test's first
        // getNextStartedActivity sees only what the tab itself starts.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // the main screen's own start (the location permission request) is not the tab's
        }
        return main;
    }

    /** Says the words into the open dictation dialog (the iFlytek stand-in takes them typed). */
    private static void say(String words) {
        // The dialog is taken as the latest one shown, so a dictation dialog must have just opened
        // before this is called.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) dialog.findViewById(android.R.id.edit)).setText(words);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button's result is delivered through the main looper, so idling lets the
        // words reach the box before the caller checks it.
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void dictationFillsTheBoxWhoseMicWasTappedOnceThePermissionIsGranted() {
        AppCompatActivity screen = host(new CreativityMarkFragment());
        screen.findViewById(R.id.imbtn_technology_microphone).performClick();
        // Robolectric records the permission request without answering it, so the test grants the
        // permission and passes the result back itself.
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        shadowOf(screen.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        say("石墨烯复合电极");
        assertEquals("石墨烯复合电极", ((EditText) screen.findViewById(R.id.ideascor_technology_edittex)).getText().toString());

        // The permission is already granted, so this tap opens the dialog directly and the words
        // must land in the question box, not the technology one.
        screen.findViewById(R.id.imbtn_question_microphone).performClick();
        say("续航时间短");
        assertEquals("续航时间短", ((EditText) screen.findViewById(R.id.ideainscor_qusetion_edittex)).getText().toString());
    }

    @Test
    public void creativityScoreNeedsBothBoxes() {
        AppCompatActivity screen = host(new CreativityMarkFragment());
        ((EditText) screen.findViewById(R.id.ideainscor_qusetion_edittex)).setText("锂电池续航时间短");
        // With only the question box filled, the score button starts nothing.
        screen.findViewById(R.id.btn_idscore_search).performClick();
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
        ((EditText) screen.findViewById(R.id.ideascor_technology_edittex)).setText("石墨烯复合电极");
        screen.findViewById(R.id.btn_idscore_search).performClick();
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(CreativityResultActivity.class.getName(), started.getComponent().getClassName());
        // The technology text travels to the result screen under the means extra.
        assertEquals("石墨烯复合电极", started.getStringExtra("means"));
    }

    @Test
    public void creativityScoreListsSimilarPatentsAndPagesOn() {
        Intent intent = new Intent(context, CreativityResultActivity.class)
                .putExtra("industry", "").putExtra("problem", "锂电池续航时间短").putExtra("means", "石墨烯复合电极");
        CreativityResultActivity screen = Robolectric.buildActivity(CreativityResultActivity.class, intent).setup().get();
        final ListView list = screen.findViewById(R.id.creativity_list);
        // The reply arrives asynchronously, so the test waits for the first rows before asserting.
        AppHarness.waitFor(() -> list.getAdapter().getCount() > 0);
        assertTrue(((TextView) screen.findViewById(R.id.creativity_score)).getText().toString().matches("创意评分：\\d+分"));
        // The first page holds ten similar patents.
        assertEquals(10, list.getAdapter().getCount());
        // The problem extra from the intent is forwarded as the problem parameter of the score
        // request.
        assertEquals("锂电池续航时间短", last("patent/creativityMark").param("problem"));
        View row = list.getAdapter().getView(0, null, list);
        assertTrue(((TextView) row.findViewById(R.id.similarity)).getText().toString().matches("相似度:\\d+%"));

        // The more button asks for the next page, sending pageNo 2 and appending rows beyond the
        // first ten.
        screen.findViewById(R.id.creativity_more).performClick();
        AppHarness.waitFor(() -> list.getAdapter().getCount() > 10);
        assertEquals("2", last("patent/inspiration").param("pageNo"));
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void keywordSearchOpensTheListWithTheChosenField() {
        MainActivity screen = searchTab();
        View page = screen.findViewById(R.id.patent_root);
        page.findViewById(R.id.patentsearch_tex_search).performClick();
        // An empty box starts no search.
        assertNull(shadowOf(screen).getNextStartedActivity());
        page.findViewById(R.id.field_type_ap).performClick();
        EditText box = page.findViewById(R.id.patentsearch_edittex);
        // Choosing the applicant field swaps the box's hint to the applicant example.
        assertEquals("申请人，例如 格力", box.getHint().toString());
        box.setText("宁德");
        page.findViewById(R.id.patentsearch_tex_search).performClick();
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(PatentListActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("宁德", started.getStringExtra("keyWord"));
        // The chosen field travels as its short code; here ap stands for the applicant field just
        // picked.
        assertEquals("ap", started.getStringExtra("fieldType"));
    }

    @Test
    public void recentSearchesShowAsTagsThatSearchAgain() {
        MainActivity screen = searchTab();
        final FlowLayout tags = screen.findViewById(R.id.flowLayout);
        AppHarness.waitFor(() -> tags.getChildCount() > 0);
        // The tags come from the stub server's history for the signed-in user, four of them.
        assertEquals(4, tags.getChildCount());
        tags.getChildAt(0).performClick();
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals("石墨烯", started.getStringExtra("keyWord"));
        // A history tag searches again with no field restriction, so no fieldType extra is set.
        assertNull(started.getStringExtra("fieldType"));
    }

    @Test
    public void dictationFillsTheSearchBox() {
        // Granting before the fragment is shown lets the mic tap open the dialog without a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        AppCompatActivity screen = host(new PatentSearchFragment());
        screen.findViewById(R.id.patentsearch_imbtn_microphone).performClick();
        say("锂电池");
        assertEquals("锂电池", text(screen, R.id.patentsearch_edittex));
    }

    @Test
    public void advancedSearchJoinsTheFilledFields() {
        HeightSearchActivity screen = Robolectric.buildActivity(HeightSearchActivity.class).setup().get();
        screen.findViewById(R.id.height_search_btn).performClick();
        // With no field filled, the button starts nothing.
        assertNull(shadowOf(screen).getNextStartedActivity());
        ((EditText) screen.findViewById(R.id.height_ti)).setText(" 电池 ");
        ((EditText) screen.findViewById(R.id.height_ap)).setText("宁德");
        screen.findViewById(R.id.height_search_btn).performClick();
        // Surrounding spaces are trimmed; the title box is sent under tio, each filled field is
        // wrapped in parentheses, and the parts are joined with and.
        assertEquals("(tio=电池) and (ap=宁德)", shadowOf(screen).getNextStartedActivity().getStringExtra("keyWord"));
    }

    /**
     * Returns the controller rather than the activity, so a test can drive the lifecycle later, as
     * the drawer test does when it destroys the screen.
     */
    private ActivityController<PatentListActivity> list(String keyword, String fieldType) {
        Intent intent = new Intent(context, PatentListActivity.class).putExtra("keyWord", keyword).putExtra("fieldType", fieldType);
        ActivityController<PatentListActivity> controller = Robolectric.buildActivity(PatentListActivity.class, intent).setup();
        final ListView rows = controller.get().findViewById(R.id.patent_listview);
        AppHarness.waitFor(() -> rows.getAdapter().getCount() > 0);
        return controller;
    }

    /** Drags the list up past its end and lets go, as a user loads the next page. */
    private static void pullUp(View spring) {
        // Every event shares one timestamp; the finger goes down at y 400 and moves up in 20-pixel
        // steps from 380 to 0 (twenty moves) before lifting, far enough past the end to trigger
        // loading.
        long now = SystemClock.uptimeMillis();
        spring.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 400, 0));
        for (int y = 380; y >= 0; y -= 20) {
            spring.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        spring.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100, 0, 0));
    }

    @Test
    public void resultListPagesSortsSearchesAgainAndOpensAPatent() {
        PatentListActivity screen = list("电池", "all").get();
        final ListView rows = screen.findViewById(R.id.patent_listview);
        // The first page is 20 of the 26 results, and the title shows the full total.
        assertEquals(20, rows.getAdapter().getCount());
        assertEquals("共计26条", text(screen, R.id.title_right));
        // Selecting the last row puts the list at its end, so the upward drag loads the remaining
        // 6 rows rather than refreshing.
        rows.setSelection(19);
        shadowOf(getMainLooper()).idle();
        pullUp(screen.findViewById(R.id.patent_spring));
        AppHarness.waitFor(() -> rows.getAdapter().getCount() == 26);
        // Loading the next page leaves the total unchanged.
        assertEquals("共计26条", text(screen, R.id.title_right));

        // The floating button scrolls back to the top row.
        screen.findViewById(R.id.fabbutton).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(0, rows.getFirstVisiblePosition());

        screen.findViewById(R.id.class_publication).performClick();
        // Sorting by publication sends sortField PD and replaces the list with a new first page of
        // 20 rows, so the wait needs both conditions.
        AppHarness.waitFor(() -> "PD".equals(last("patent/search").param("sortField")) && rows.getAdapter().getCount() == 20);
        String newest = ((PatentItemBean) rows.getAdapter().getItem(0)).getPublishDate();
        String next = ((PatentItemBean) rows.getAdapter().getItem(1)).getPublishDate();
        // Compared as text, the first row's publish date must not sort before the second's.
        assertTrue(newest.compareTo(next) >= 0);

        EditText box = screen.findViewById(R.id.second_seach_ed);
        box.setText("钠离子电池");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppHarness.waitFor(() -> rows.getAdapter().getCount() < 20);
        // The sent keyword has a trailing space after the typed words, and the assertion expects
        // exactly that text.
        assertEquals("钠离子电池 ", last("patent/search").param("keyword"));

        rows.performItemClick(rows.getChildAt(0), 0, 0);
        Intent details = shadowOf(screen).getNextStartedActivity();
        assertEquals(PatentDetailsActivity.class.getName(), details.getComponent().getClassName());
        // Tapping a row opens details with that row's patent number under the pn extra.
        assertEquals(((PatentItemBean) rows.getAdapter().getItem(0)).getPatentNo(), details.getStringExtra("pn"));
    }

    @Test
    public void aRefusedReloadEndsSoTheListCanReloadAgain() {
        PatentListActivity screen = list("电池", "all").get();
        final ListView rows = screen.findViewById(R.id.patent_listview);
        // Every search is now refused with a failure reply.
        server.route("/appcustom/api/patent/search", req -> Json.fail("检索失败"));
        screen.findViewById(R.id.class_publication).performClick();
        // A failed search surfaces as this fixed toast rather than the server's own message.
        AppHarness.waitFor(() -> "抱歉，服务器暂时不可用，请稍后再试。".equals(ShadowToast.getTextOfLatestToast()));
        // Restores the default routes, so the next search can succeed.
        server.reset();
        screen.findViewById(R.id.class_value).performClick();
        // A new sort still sends a request and fills the list, which shows the failed reload did
        // not leave loading stuck.
        AppHarness.waitFor(() -> last("patent/search") != null && rows.getAdapter().getCount() == 20);
    }

    @Test
    public void theListSearchesTheChosenFieldOnly() {
        // With fieldType ti the keyword is matched against titles only, which leaves one row here.
        ListView rows = list("正极", "ti").get().findViewById(R.id.patent_listview);
        assertEquals(1, rows.getAdapter().getCount());
        assertTrue(((PatentItemBean) rows.getAdapter().getItem(0)).getTitle().contains("正极"));
    }

    @Test
    public void drawerFiltersRequeryClearAndAreBlankedOnLeaving() {
        ActivityController<PatentListActivity> controller = list("电池", "all");
        PatentListActivity screen = controller.get();
        // Opening the filter drawer loads its data before the confirm button shows, hence the
        // wait.
        screen.findViewById(R.id.class_filtrate).performClick();
        final View confirm = screen.findViewById(R.id.confirm);
        AppHarness.waitFor(() -> confirm.getVisibility() == View.VISIBLE);
        ((CheckBox) screen.findViewById(R.id.youxiao)).setChecked(true);

        screen.findViewById(R.id.nation1).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        final ListView countries = popup.getContentView().findViewById(R.id.poplistview);
        AppHarness.waitFor(() -> countries.getAdapter().getCount() > 0);
        // Opening the country popup requests statistics limited by the status filter already
        // ticked.
        assertEquals("((status=有效))", last("patent/statistics").param("filterQuery"));
        for (int i = 0; i < countries.getAdapter().getCount(); i++) {
            // No country entry may contain the lowercase text cn.
            assertFalse(((String) countries.getAdapter().getItem(i)).contains("cn"));
        }
        String country = (String) countries.getAdapter().getItem(0);
        countries.performItemClick(null, 0, 0);
        popup.getContentView().findViewById(R.id.listviewsubmit).performClick();
        // Submitting the popup writes the chosen country into the drawer's country field.
        assertFalse(text(screen, R.id.tv_nation).trim().isEmpty());

        ListView inventors = screen.findViewById(R.id.poplistview);
        String inventor = (String) inventors.getAdapter().getItem(0);
        inventors.performItemClick(null, 0, 0);
        ((CheckBox) screen.findViewById(R.id.susong)).setChecked(true);
        ((EditText) screen.findViewById(R.id.edit_shenqing)).setText("20150101");
        ((EditText) screen.findViewById(R.id.edit_gongkai)).setText("20181231");
        confirm.performClick();
        // A one-character country entry becomes a pn=cn clause plus a pt clause, a longer one a pn
        // clause alone; the parts run status, country, inventor, date range from the two date
        // boxes, then the flag clause set by the second checkbox.
        final String query = "((status=有效)) and (" + (country.length() == 1 ? "((pn=cn) and (pt =" + country + "))" : "(pn = " + country + ")")
                + ") and ((in=" + inventor + ")) and ((ad=[20150101 to 20181231])) and ((lgi-flag=1))";
        AppHarness.waitFor(() -> query.equals(last("patent/search").param("filterQuery")));
        // The filter tab turns this blue while filters are in force.
        assertEquals(Color.parseColor("#29A9FB"), ((TextView) screen.findViewById(R.id.class_filtrate)).getCurrentTextColor());

        screen.findViewById(R.id.clearall).performClick();
        // Clearing empties all five stored filter keys and unticks the boxes.
        for (String key : new String[]{"status", "flag", "day", "apor", "country"}) {
            assertEquals("", screen.prefs.getString(key, ""));
        }
        assertFalse(((CheckBox) screen.findViewById(R.id.youxiao)).isChecked());
        confirm.performClick();
        // Confirming after a clear sends an empty filter query.
        AppHarness.waitFor(() -> "".equals(last("patent/search").param("filterQuery")));

        ((CheckBox) screen.findViewById(R.id.wuxiao)).setChecked(true);
        // The box is ticked but never confirmed; destroying the screen must still leave status
        // empty. The default x only comes back when the key is missing, so reading an empty string
        // proves the key exists and is blank.
        controller.pause().stop().destroy();
        assertEquals("", context.getSharedPreferences("userinfo", Context.MODE_PRIVATE).getString("status", "x"));
    }

    @Test
    public void theDrawerRefusesAMalformedDateAndFillsAMissingStart() {
        PatentListActivity screen = list("电池", "all").get();
        screen.findViewById(R.id.class_filtrate).performClick();
        final View confirm = screen.findViewById(R.id.confirm);
        AppHarness.waitFor(() -> confirm.getVisibility() == View.VISIBLE);
        ((EditText) screen.findViewById(R.id.edit_shenqing)).setText("2008");
        confirm.performClick();
        // A start date of four digits is refused with this toast, and no date range is stored.
        assertEquals("起止日期要类似20080808格式一样", ShadowToast.getTextOfLatestToast());
        assertEquals("", screen.prefs.getString("day", ""));
        ((EditText) screen.findViewById(R.id.edit_shenqing)).setText("");
        ((EditText) screen.findViewById(R.id.edit_gongkai)).setText("20101231");
        confirm.performClick();
        // An empty start is filled with 10000101, so an end date alone still gives a closed range.
        assertEquals("(ad=[10000101 to 20101231])", screen.prefs.getString("day", ""));
    }

    @Test
    public void historyRepliesAreReadIntoTheirWords() {
        // Blank entries are dropped, so three entries give two words.
        assertEquals(java.util.Arrays.asList("石墨烯", "液晶面板"),
                SearchHistoryPresenter.parseHistoryList("{\"success\":true,\"data\":[\"石墨烯\",\" \",\"液晶面板\"]}"));
        // A failed reply, text that is not JSON, and null each give an empty list.
        assertTrue(SearchHistoryPresenter.parseHistoryList("{\"success\":false,\"message\":\"请先登录\"}").isEmpty());
        assertTrue(SearchHistoryPresenter.parseHistoryList("<html>").isEmpty());
        assertTrue(SearchHistoryPresenter.parseHistoryList(null).isEmpty());
    }
}
