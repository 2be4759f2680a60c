package com.telmelor.aosm.app.news;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.hjq.toast.ToastUtils;
import com.telmelor.aosm.AppHarness;
import com.telmelor.aosm.R;
import com.telmelor.aosm.app.news.model.Comment;
import com.telmelor.aosm.lib.base.mvpbase.BaseApplication;
import com.telmelor.aosm.server.Req;
import com.telmelor.aosm.server.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The news jobs, each from the screen a user starts it on, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class NewsJobsTest {
    private StubServer server;
    private Application app;

    @Before
    public void setUp() {
        server = AppHarness.server();
        app = RuntimeEnvironment.getApplication();
        ToastUtils.init(app);
        AppHarness.signIn(app, "13812345678");
    }

    private int requests(String path) {
        int n = 0;
        for (Req req : server.requests()) {
            n += req.path.equals("/appcustom/api/" + path) ? 1 : 0;
        }
        return n;
    }

    private String follows() {
        return server.store.object("news_follows").optJSONArray("1").toString();
    }

    @Test
    public void columnsMoveAcrossTheGridsAndBackSavesTheOrder() {
        ColumnSelectActivity activity = Robolectric.buildActivity(ColumnSelectActivity.class).setup().get();
        GridView followed = activity.findViewById(R.id.column_draggrid);
        GridView others = activity.findViewById(R.id.column__otherGridView);
        AppHarness.waitFor(() -> others.getAdapter() != null && others.getChildCount() == 2);
        assertEquals(3, followed.getAdapter().getCount());

        // 知识产权 joins the followed columns
        others.performItemClick(others.getChildAt(0), 0, 0);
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
    }

    @Test
    public void commentListShowsTheArticlesCommentsAndAddsOne() {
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
        AppHarness.waitFor(() -> list.getAdapter().getCount() == 3);
        Comment newest = (Comment) list.getAdapter().getItem(0);
        assertEquals("值得关注", newest.getContent());
        assertEquals("张工", newest.getNickname());
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        assertTrue(((EditText) activity.findViewById(R.id.comment_input)).getText().toString().isEmpty());
    }
}
