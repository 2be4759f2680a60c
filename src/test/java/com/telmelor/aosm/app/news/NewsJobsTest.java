/*
 * Exercises the news features (column choice, the comment list, the article page, the news tab and
 * the news index screen) under Robolectric against the StubServer, each one from the screen a user
 * would start it on. setUp signs in as 13812345678 and fixes ANDROID_ID, which the favourite test
 * later finds stored on the server as the token. The requests helper counts logged calls per API
 * path, and follows reads the followed column ids saved for user "1". Waits go through
 * AppHarness.waitFor or AppHarness.settle, and the assertions cover both the views and the
 * server's records.
 */
package com.telmelor.aosm.app.news;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;
import android.app.Dialog;
import android.graphics.Color;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.support.design.widget.BottomNavigationView;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.View;
import android.webkit.WebView;

import com.telmelor.aosm.AppHarness;
import com.telmelor.aosm.R;
import com.flyco.tablayout.SlidingTabLayout;
import com.telmelor.aosm.app.news.model.Comment;
import com.telmelor.aosm.lib.base.news.NewsBean;
import com.telmelor.aosm.lib.base.util.DeviceUtils;
import com.telmelor.aosm.app.news.newsdetails.NewsDetailActivity;
import com.telmelor.aosm.server.Req;
import com.telmelor.aosm.server.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The news jobs, each from the screen a user starts it on, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NewsJobsTest {
    private StubServer server;
    private Application app;

    @Before
    public void setUp() {
        server = AppHarness.server();
        app = RuntimeEnvironment.getApplication();
        // Every test runs as the account signed in here, which the tests see as user "1" with
        // nickname 张工.
        AppHarness.signIn(app, "13812345678");
        // The fixed device id is the token the server stores for favourites, which the article
        // test checks.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
    }

    /**
     * Counts requests whose path equals "/appcustom/api/" plus path exactly, e.g.
     * "columns/add.json".
     */
    private int requests(String path) {
        int n = 0;
        for (Req req : server.requests()) {
            n += req.path.equals("/appcustom/api/" + path) ? 1 : 0;
        }
        return n;
    }

    /**
     * Returns the JSON text of the array under key "1" in the "news_follows" object, i.e. the
     * followed column ids in saved order, so it can be compared with literals such as
     * ["374","110","205","318"].
     */
    private String follows() {
        return server.store.object("news_follows").optJSONArray("1").toString();
    }

    @Test
    public void aFailedMoveLeavesBothGridsTappable() {
        // Both move routes throw, so every add and delete fails. The test then taps the other
        // grid, the followed grid, and the other grid again; two adds and one delete show that
        // each grid still accepts taps after a failed move.
        server.route("/appcustom/api/columns/add.json", req -> {
            throw new IllegalStateException();
        });
        server.route("/appcustom/api/columns/delete.json", req -> {
            throw new IllegalStateException();
        });
        ColumnSelectActivity activity = Robolectric.buildActivity(ColumnSelectActivity.class).setup().get();
        GridView followed = activity.findViewById(R.id.column_draggrid);
        GridView others = activity.findViewById(R.id.column__otherGridView);
        AppHarness.waitFor(() -> others.getAdapter() != null && others.getChildCount() == 2);
        others.performItemClick(others.getChildAt(0), 0, 0);
        AppHarness.settle(server);
        followed.performItemClick(followed.getChildAt(1), 1, 1);
        AppHarness.settle(server);
        others.performItemClick(others.getChildAt(0), 0, 0);
        AppHarness.settle(server);
        assertEquals(1, requests("columns/delete.json"));
        assertEquals(2, requests("columns/add.json"));
    }

    @Test
    public void columnsMoveAcrossTheGridsAndBackSavesTheOrder() {
        ColumnSelectActivity activity = Robolectric.buildActivity(ColumnSelectActivity.class).setup().get();
        GridView followed = activity.findViewById(R.id.column_draggrid);
        GridView others = activity.findViewById(R.id.column__otherGridView);
        AppHarness.waitFor(() -> others.getAdapter() != null && others.getChildCount() == 2);
        // The screen starts with three followed columns and two others.
        assertEquals(3, followed.getAdapter().getCount());

        // 知识产权 joins the followed columns
        others.performItemClick(others.getChildAt(0), 0, 0);
        // Tapping the first other column appends it: the followed grid grows to 4 and the saved
        // order ends with 318. Advancing the looper by a second lets work posted with a delay run
        // before the store is read.
        AppHarness.waitFor(() -> followed.getAdapter().getCount() == 4);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("[\"374\",\"110\",\"205\",\"318\"]", follows());
        assertEquals(1, others.getAdapter().getCount());

        // 科技资讯 leaves them
        followed.performItemClick(followed.getChildAt(1), 1, 1);
        AppHarness.waitFor(() -> others.getAdapter().getCount() == 2);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("[\"374\",\"205\",\"318\"]", follows());
        assertEquals(3, followed.getAdapter().getCount());

        // the order as the grid shows it, after 知识产权 is dragged ahead of 专利动态
        ((com.telmelor.aosm.app.news.adapter.SelectedColumnAdapter) followed.getAdapter()).exchange(2, 1);
        activity.findViewById(R.id.column_back).performClick();
        AppHarness.waitFor(activity::isFinishing);
        assertEquals("[\"374\",\"318\",\"205\"]", follows());

        // the system Back key saves the order as well
        ColumnSelectActivity again = Robolectric.buildActivity(ColumnSelectActivity.class).setup().get();
        AppHarness.waitFor(() -> ((GridView) again.findViewById(R.id.column_draggrid)).getChildCount() == 3);
        again.onBackPressed();
        AppHarness.waitFor(() -> requests("columns/order.json") == 2);
        assertTrue(again.isFinishing());
    }

    @Test
    public void commentListShowsTheArticlesCommentsAndAddsOne() {
        // The extras lanmuid and id select which article's comments are listed.
        Intent intent = new Intent(app, NewsCommentActivity.class).putExtra("lanmuid", "374").putExtra("id", "n1001");
        NewsCommentActivity activity = Robolectric.buildActivity(NewsCommentActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.comment_list);
        AppHarness.waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("融资规模不小", ((Comment) list.getAdapter().getItem(0)).getContent());

        // empty text is refused before any request
        activity.findViewById(R.id.comment_send).performClick();
        assertEquals("输入不能为空！", ShadowToast.getTextOfLatestToast());
        assertEquals(0, requests("comment/add.json"));

        ((EditText) activity.findViewById(R.id.comment_input)).setText("值得关注");
        activity.findViewById(R.id.comment_send).performClick();
        // After sending, the list grows from 2 to 3, the new comment comes first with the
        // signed-in nickname, a toast confirms it, and the input is cleared.
        AppHarness.waitFor(() -> list.getAdapter().getCount() == 3);
        Comment newest = (Comment) list.getAdapter().getItem(0);
        assertEquals("值得关注", newest.getContent());
        assertEquals("张工", newest.getNickname());
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        assertTrue(((EditText) activity.findViewById(R.id.comment_input)).getText().toString().isEmpty());
    }

    private NewsDetailActivity openArticle(String id) {
        Intent intent = new Intent(app, NewsDetailActivity.class).putExtra("contentUrl", "api.example/appcustom/news/article/" + id + ".html")
                .putExtra("newsId", id).putExtra("typestr", "consult").putExtra("lanmuid", "374")
                .putExtra("title", "智能制造园区迎来首批入驻企业").putExtra("imgpath", "api.example/appcustom/news/img/" + id + ".png");
        return Robolectric.buildActivity(NewsDetailActivity.class, intent).setup().get();
    }

    @Test
    public void articlePageLoadsTheArticleTogglesTheFavouriteAndTakesAComment() throws Exception {
        NewsDetailActivity activity = openArticle("n1002");
        assertEquals("http://api.example/appcustom/news/article/n1002.html",
                shadowOf((WebView) activity.findViewById(R.id.news_webview)).getLastLoadedUrl());
        ToggleButton favourite = activity.findViewById(R.id.collection_news);
        TextView count = activity.findViewById(R.id.comment_count);
        // the favourite state has arrived once the toggle listens
        AppHarness.waitFor(() -> ReflectionHelpers.getField(favourite, "mOnCheckedChangeListener") != null
                && requests("news/commentCount") == 1);
        assertEquals(1, requests("consult/isFavorite.json"));
        // The article starts as not a favourite, and with no comments the count view is GONE.
        assertFalse(favourite.isChecked());
        assertEquals(View.GONE, count.getVisibility());

        // The first click stores a favourite under the device id, and the second removes it again,
        // leaving the array empty.
        favourite.performClick();
        AppHarness.waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("a1b2c3d4e5f60718", server.store.array("news_favorites").getJSONObject(0).getString("token"));
        favourite.performClick();
        AppHarness.waitFor(() -> "取消成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, server.store.array("news_favorites").length());

        // The comment dialog sends the text; afterwards the count view is visible showing "1", the
        // toast confirms it, and the dialog is dismissed.
        activity.findViewById(R.id.edit_comment).performClick();
        shadowOf(getMainLooper()).idle();
        Dialog input = ShadowDialog.getLatestDialog();
        EditText text = input.findViewById(R.id.et_comment);
        assertEquals("请输入评论", text.getHint().toString());
        text.setText("园区配套怎么样");
        input.findViewById(R.id.ask_question).performClick();
        AppHarness.waitFor(() -> count.getVisibility() == View.VISIBLE);
        assertEquals("1", count.getText().toString());
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        assertFalse(input.isShowing());

        // go_comment opens the comment list with this article's id and column id.
        activity.findViewById(R.id.go_comment).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewsCommentActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("n1002", started.getStringExtra("id"));
        assertEquals("374", started.getStringExtra("lanmuid"));
    }

    @Test
    public void articlePageTellsAnUnreadableCommentReplyAndDropsTheSpinner() {
        NewsDetailActivity activity = openArticle("n1002");
        activity.findViewById(R.id.edit_comment).performClick();
        shadowOf(getMainLooper()).idle();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.et_comment)).setText("园区配套怎么样");
        // The route answers with HTML instead of JSON, so the reply cannot be parsed: the "提交失败"
        // toast must appear and the loading dialog must be dismissed.
        server.route("/appcustom/api/news/addComment", req -> "<html>busy</html>");
        input.findViewById(R.id.ask_question).performClick();
        // After idling, the latest dialog is the loading dialog shown for the submission, not the
        // input dialog.
        shadowOf(getMainLooper()).idle();
        Dialog loading = ShadowDialog.getLatestDialog();
        AppHarness.waitFor(() -> "提交失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(loading.isShowing());
    }

    @Test
    public void articlePageSharesToWeChatThroughTheSdk() {
        // Clearing the log means only entries from this test are matched.
        ShadowLog.clear();
        NewsDetailActivity activity = openArticle("n1003");
        activity.findViewById(R.id.news_share).performClick();
        shadowOf(getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.share_friend_circle).performClick();
        // the thumbnail comes from the article's picture; the SDK, with no WeChat here, answers for itself
        AppHarness.waitFor(() -> ShadowLog.getLogs().stream().anyMatch(log -> log.tag.startsWith("MicroMsg.SDK")
                && log.msg.contains("sendReq failed for wechat app signature check failed")));
        assertEquals(1, server.requests().stream().filter(req -> req.path.equals("/appcustom/news/img/n1003.png")).count());
    }

    /**
     * Returns the news_list view of the page fragment at the given position of the pager's
     * FragmentStatePagerAdapter.
     */
    private static ListView page(ViewPager pager, int position) {
        android.support.v4.app.Fragment page = ((android.support.v4.app.FragmentStatePagerAdapter) pager.getAdapter()).getItem(position);
        return page.getView().findViewById(R.id.news_list);
    }

    /** A finger moving up from the list's end: SpringView's pull to load more. */
    private static void pullUp(View spring) {
        // One gesture at x 50: down at y 300, move to 270, move to 20, up at 20, with the events
        // 20 ms apart, giving a 280 pixel upward drag on the view passed in.
        long t = SystemClock.uptimeMillis();
        float[] ys = {300, 270, 20, 20};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            spring.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, actions[i], 50, ys[i], 0));
        }
    }

    @Test
    public void newsTabListsEachColumnInPagesAndOpensATappedArticleMarkedRead() {
        com.telmelor.aosm.app.index.MainActivity host = Robolectric.buildActivity(com.telmelor.aosm.app.index.MainActivity.class).setup().get();
        ((BottomNavigationView) host.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.action_news);
        shadowOf(getMainLooper()).idle();
        // The news tab shows two column tabs.
        assertEquals(2, ((SlidingTabLayout) host.findViewById(R.id.tl_1)).getTabCount());
        ViewPager pager = host.findViewById(R.id.news_tab_viewpager);
        ListView list = page(pager, 0);
        // The first page is loaded once it has 11 rows and its banner is visible.
        AppHarness.waitFor(() -> list.getAdapter().getCount() == 11 && list.findViewById(R.id.news_banner).getVisibility() == View.VISIBLE);
        assertEquals("新材料企业完成新一轮融资", ((NewsBean) list.getItemAtPosition(1)).getTitle());
        // Row 3 is drawn with the layout that contains news_title_b.
        assertTrue(list.getAdapter().getView(3, null, list).findViewById(R.id.news_title_b) != null);

        // the carousel's first picture opens its article
        ViewGroup carousel = (ViewGroup) ((ViewGroup) list.findViewById(R.id.news_banner)).getChildAt(0);
        carousel.getChildAt(0).performClick();
        assertEquals("n1001", shadowOf(host).getNextStartedActivity().getStringExtra("newsId"));

        // Scrolling to row 10 and pulling up on the list's parent loads the next page, so the rows
        // grow from 11 to 13.
        list.setSelection(10);
        shadowOf(getMainLooper()).idle();
        pullUp((View) list.getParent());
        AppHarness.waitFor(() -> list.getAdapter().getCount() == 13);
        assertEquals("化工企业通过环保验收", ((NewsBean) list.getItemAtPosition(12)).getTitle());

        // Tapping row 2 records "n1002" as true in the device preferences, greys its title to
        // #aeaeae, and opens the article with its url, id, type, column and picture.
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        assertTrue(DeviceUtils.getPreferences(app).getBoolean("n1002", false));
        TextView title = list.getAdapter().getView(2, null, list).findViewById(R.id.news_title_a);
        assertEquals(Color.parseColor("#aeaeae"), title.getCurrentTextColor());
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("api.example/appcustom/news/article/n1002.html", started.getStringExtra("contentUrl"));
        assertEquals("n1002 consult 374 api.example/appcustom/news/img/n1002.png", started.getStringExtra("newsId") + " "
                + started.getStringExtra("typestr") + " " + started.getStringExtra("lanmuid") + " " + started.getStringExtra("imgpath"));

        // The second page loads its own column, 5 rows.
        pager.setCurrentItem(1);
        ListView second = page(pager, 1);
        AppHarness.waitFor(() -> second.getAdapter().getCount() == 5);
        assertEquals("新型催化剂提升制氢效率", ((NewsBean) second.getItemAtPosition(1)).getTitle());
    }

    @Test
    public void newsTabKeepsItsTwoPagesWhenItsViewIsRebuilt() {
        com.telmelor.aosm.app.index.MainActivity host = Robolectric.buildActivity(com.telmelor.aosm.app.index.MainActivity.class).setup().get();
        ((BottomNavigationView) host.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.action_news);
        shadowOf(getMainLooper()).idle();
        android.support.v4.app.FragmentManager fm = host.getSupportFragmentManager();
        // The tab fragment is found under DiscoverFragment's class name. Detaching and attaching
        // it rebuilds its view, and the pager must still report two pages.
        android.support.v4.app.Fragment tab = fm.findFragmentByTag(com.telmelor.aosm.app.discover.DiscoverFragment.class.getName());
        fm.beginTransaction().detach(tab).commitNow();
        fm.beginTransaction().attach(tab).commitNow();
        shadowOf(getMainLooper()).idle();
        assertEquals(2, ((ViewPager) host.findViewById(R.id.news_tab_viewpager)).getAdapter().getCount());
        AppHarness.settle(server);
    }

    @Test
    public void followedColumnsAreTabsAndFollowTheColumnsAfterAChange() throws Exception {
        // The controller is kept so the activity can be paused and resumed later.
        ActivityController<com.telmelor.aosm.app.news.index.MainActivity> controller =
                Robolectric.buildActivity(com.telmelor.aosm.app.news.index.MainActivity.class).setup();
        com.telmelor.aosm.app.news.index.MainActivity activity = controller.get();
        SlidingTabLayout tabs = activity.findViewById(R.id.news_tablayout);
        // Three followed columns give three tabs.
        AppHarness.waitFor(() -> tabs.getTabCount() == 3);

        activity.findViewById(R.id.add_lanmu).performClick();
        // add_lanmu starts the column screen for a result.
        assertEquals(ColumnSelectActivity.class.getName(), shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());

        // from the last tab (the first page is put aside), 科技资讯 dropped and 专利动态 moved to the front on the
        // column screen: the first page now lists 专利动态
        ViewPager pager = activity.findViewById(R.id.viewpager_news);
        pager.setCurrentItem(2, false);
        shadowOf(getMainLooper()).idle();
        // The followed list is changed directly on the server and the activity is paused and
        // resumed; the tabs must then follow ["205","374"], dropping to 2.
        server.store.object("news_follows").put("1", new org.json.JSONArray("[\"205\",\"374\"]"));
        controller.pause().resume();
        AppHarness.waitFor(() -> tabs.getTabCount() == 2);
        pager.setCurrentItem(0);
        shadowOf(getMainLooper()).idle();
        // Page 0 is fetched through LazyFragmentPagerAdapter.getItem(pager, 0), and it must list 3
        // rows of the new first column.
        ListView first = ((com.telmelor.aosm.lib.base.widget.LazyFragmentPagerAdapter) pager.getAdapter())
                .getItem(pager, 0).getView().findViewById(R.id.news_list);
        AppHarness.waitFor(() -> first.getAdapter().getCount() == 3);
        assertEquals("发明专利审查周期再缩短", ((NewsBean) first.getItemAtPosition(1)).getTitle());
    }

    @Test
    public void searchScreenShowsItsLayout() {
        SerchActivity activity = Robolectric.buildActivity(SerchActivity.class).setup().get();
        // The first child of the layout root is the search box, and its hint must read 搜索资讯.
        ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("搜索资讯", ((EditText) root.getChildAt(0)).getHint().toString());
    }
}
