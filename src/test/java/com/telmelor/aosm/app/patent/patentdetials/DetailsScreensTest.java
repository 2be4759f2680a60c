/*
 * Drives the patent-detail side screens under Robolectric against the stub server, signed in as a
 * fixed user before each test: creating a favourites folder, the empty folder view, a folder's
 * list with refresh and long-press removal, posting, liking and deleting comments, and the
 * examination record web view. Server-side effects are checked by reading the stub's store as JSON
 * text. The last two tests call the parse helpers directly on fixed replies.
 */
package com.telmelor.aosm.app.patent.patentdetials;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.telmelor.aosm.AppHarness;
import com.telmelor.aosm.R;
import com.telmelor.aosm.app.patent.patentdetials.bean.PatentDetailResult;
import com.telmelor.aosm.app.patent.patentdetials.collection.CollectionListActivity;
import com.telmelor.aosm.app.patent.patentdetials.collection.CreatCollectionFolderActivity;
import com.telmelor.aosm.app.patent.patentdetials.collection.SelectCollectionFolderActivity;
import com.telmelor.aosm.app.patent.patentdetials.detailsclaims.DetailsClaimsFragment;
import com.telmelor.aosm.server.Json;
import com.telmelor.aosm.server.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The favourites folder screens, the comments and the examination record, and the reply rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class DetailsScreensTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = AppHarness.server();
        AppHarness.signIn(RuntimeEnvironment.getApplication(), "13812345678");
    }

    /**
     * Reading the stored folders as text lets the tests look for a folder name or patent number
     * with contains.
     */
    private String folders() throws Exception {
        return server.store.array("details_folders").toString();
    }

    @Test
    public void createFolder() throws Exception {
        CreatCollectionFolderActivity activity = Robolectric.setupActivity(CreatCollectionFolderActivity.class);
        activity.findViewById(R.id.creat_colder_ok).performClick();
        // An empty name is refused with a toast before anything reaches the server.
        assertEquals("收藏夹名字不能为空", ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.edittext_folder_name)).setText("机器人");
        activity.findViewById(R.id.creat_colder_ok).performClick();
        // A successful create finishes the screen, so the test waits for that before checking the
        // store.
        AppHarness.waitFor(activity::isFinishing);
        assertTrue(folders().contains("\"folderName\":\"机器人\""));
    }

    @Test
    public void aUserWithoutFoldersSeesTheEmptyView() {
        // A second account that owns no folders, so the empty view must show.
        AppHarness.signIn(RuntimeEnvironment.getApplication(), "13900000002");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectCollectionFolderActivity.class).putExtra("pn", "CN105000001A");
        SelectCollectionFolderActivity activity = Robolectric.buildActivity(SelectCollectionFolderActivity.class, intent).setup().get();
        AppHarness.waitFor(() -> activity.findViewById(R.id.none_folder).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aFolderListsItsPatentsRefreshesAndDropsOneOnLongPress() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CollectionListActivity.class).putExtra("folderIds", "f1");
        CollectionListActivity activity = Robolectric.buildActivity(CollectionListActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.collect_listview);
        AppHarness.waitFor(() -> list.getAdapter().getCount() == 1);
        // Robolectric does not lay out list rows on its own; populating them makes getChildAt
        // return a row to click.
        shadowOf(list).populateItems();
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals("CN105000001A", details.getStringExtra("pn"));
        // The pnc extra carries the country wrapped in double quotes.
        assertEquals("\"CN\"", details.getStringExtra("pnc"));
        // The PDF address is built from the resources path and the patent number.
        assertEquals("http://api.example/appcustom/resources/patent/CN105000001A.pdf", details.getStringExtra("pdfUrl"));

        int before = server.requests().size();
        ((com.liaoinstan.springview.widget.SpringView) activity.findViewById(R.id.collect_patent_spring)).callFresh();
        AppHarness.waitFor(() -> server.requests().size() > before);
        // A pull-to-refresh sends a new request, and the first one after it must be the folder
        // list.
        assertTrue(server.requests().get(before).path.endsWith("collect/list"));

        // The context menu is built by hand and the delete item chosen directly, as a long press
        // followed by a choice would do.
        ContextMenuBuilder menu = new ContextMenuBuilder(activity);
        activity.onCreateContextMenu(menu, list, new AdapterView.AdapterContextMenuInfo(list.getChildAt(0), 0, 0));
        activity.onContextItemSelected(menu.findItem(R.id.delete));
        AppHarness.waitFor(() -> list.getAdapter().getCount() == 0);
        assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
        // Removal empties both the list and the folder in the store.
        assertFalse(folders().contains("CN105000001A"));
    }

    private TextView rowView(ListView list, int row, int id) {
        shadowOf(list).populateItems();
        return (TextView) list.getChildAt(row).findViewById(id);
    }

    @Test
    public void commentsArePostedLikedUnlikedAndDeleted() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PatentCommentActivity.class).putExtra("pn", "CN105000001A");
        PatentCommentActivity activity = Robolectric.buildActivity(PatentCommentActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.patent_comment_list);
        AppHarness.waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("这个配方很有参考价值", rowView(list, 0, R.id.comment_content).getText().toString());
        // The first comment has one like and no delete button, as it is not the signed-in user's.
        assertEquals("1", rowView(list, 0, R.id.feel_good_count).getText().toString());
        assertEquals(View.GONE, rowView(list, 0, R.id.delete_comment).getVisibility());

        EditText edit = activity.findViewById(R.id.comment_edit);
        int before = server.requests().size();
        edit.onEditorAction(EditorInfo.IME_ACTION_SEND);
        shadowOf(getMainLooper()).idle();
        // Sending with an empty box sends no request; the looper is idled first so a late one
        // would still be counted.
        assertEquals(before, server.requests().size());
        edit.setText("能否授权使用？");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEND);
        AppHarness.waitFor(() -> list.getAdapter().getCount() == 3);
        // A successful post adds a row and clears the box.
        assertEquals("", edit.getText().toString());

        // Each tap toggles the like, taking the count from 1 to 2 and back to 1.
        list.getChildAt(0).findViewById(R.id.feel_good_btn).performClick();
        AppHarness.waitFor(() -> rowView(list, 0, R.id.feel_good_count).getText().toString().equals("2"));
        list.getChildAt(0).findViewById(R.id.feel_good_btn).performClick();
        AppHarness.waitFor(() -> rowView(list, 0, R.id.feel_good_count).getText().toString().equals("1"));

        rowView(list, 1, R.id.delete_comment).performClick();
        shadowOf(getMainLooper()).idle();
        // button1 is the dialog's positive button, which confirms the delete.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        AppHarness.waitFor(() -> list.getAdapter().getCount() == 2);
        assertFalse(server.store.array("details_comments").toString().contains("请问有量产吗"));
    }

    @Test
    public void eachDeleteReplyRemovesItsOwnCommentAfterAnEarlierOneMovedTheRows() throws Exception {
        // Both deletes are confirmed before either reply (the server answers in turn); the second once the first is shown.
        CountDownLatch first = new CountDownLatch(1);
        CountDownLatch second = new CountDownLatch(1);
        // The route holds the delete for comment c2 until first opens and any other delete until
        // second opens, each for at most ten seconds.
        server.route("/appcustom/api/patent/deleteComment", req -> {
            ("c2".equals(req.param("commentKey")) ? first : second).await(10, TimeUnit.SECONDS);
            return Json.ok(null).put("message", "删除成功");
        });
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PatentCommentActivity.class).putExtra("pn", "CN105000001A");
        PatentCommentActivity activity = Robolectric.buildActivity(PatentCommentActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.patent_comment_list);
        AppHarness.waitFor(() -> list.getAdapter().getCount() == 2);
        EditText edit = activity.findViewById(R.id.comment_edit);
        edit.setText("能否授权使用？");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEND);
        AppHarness.waitFor(() -> list.getAdapter().getCount() == 3);

        // After the post there are three rows; rows 1 and 2 are each deleted and confirmed while
        // their replies are still held.
        for (int row = 1; row <= 2; row++) {
            rowView(list, row, R.id.delete_comment).performClick();
            shadowOf(getMainLooper()).idle();
            ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
            AppHarness.waitFor(() -> server.requests().stream().anyMatch(r -> r.path.endsWith("deleteComment")));
        }
        // Releasing the replies one at a time shows each removes its own comment even after the
        // first removal shifted the rows, leaving only the original first comment.
        first.countDown();
        AppHarness.waitFor(() -> list.getAdapter().getCount() == 2);
        second.countDown();
        AppHarness.waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("这个配方很有参考价值", rowView(list, 0, R.id.comment_content).getText().toString());
    }

    @Test
    public void examineRecordLoadsTheApplicationNumber() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExamineActivity.class).putExtra("an", "201510000017");
        ExamineActivity activity = Robolectric.buildActivity(ExamineActivity.class, intent).setup().get();
        WebView webView = activity.findViewById(R.id.examine_webview);
        // The an extra is appended as the application number in the query.
        assertEquals("http://cpquery.sipo.gov.cn/txnQueryBibliographicData.do?select-key:shenqingh=201510000017",
                shadowOf(webView).getLastLoadedUrl());
        // A later, lower progress after 100 makes the bar visible again.
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 100);
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 30);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.examine_progress).getVisibility());
    }

    @Test
    public void aFailureReplyWithoutDataParsesToItsMessage() {
        // A failed reply with no data still yields a result carrying its message and a false
        // success.
        PatentDetailResult result = new PatentDetailsPresenter().parseResult("{\"success\":false,\"message\":\"请先登录\"}");
        assertEquals("请先登录", result.getMessage());
        assertFalse(Boolean.parseBoolean(result.getSuccess()));
        // Text that is not JSON gives null rather than a result.
        assertNull(new PatentDetailsPresenter().parseResult("not json"));
    }

    @Test
    public void claimsComeFromTheClaimMapInOriginalEnglishChineseOrder() {
        // The claims come out as original text, an empty middle entry, then the Chinese text; a
        // failed reply gives three empty strings.
        assertArrayEquals(new String[]{"1. 原文", "", "1. 中文"}, DetailsClaimsFragment.parseClaims(
                "{\"success\":true,\"data\":[{\"claimMap\":{\"claimOri\":\"1. 原文\",\"claimCn\":\"1. 中文\"},\"desMap\":{}}]}"));
        assertArrayEquals(new String[]{"", "", ""}, DetailsClaimsFragment.parseClaims("{\"success\":false}"));
    }
}
