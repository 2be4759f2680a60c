/*
 * Checks that ColumnApi's four calls reach the stub server with each argument under the expected
 * form field, and that the news parse helpers turn sample JSON replies into the lists and flags
 * the screens show. The first test fires every call with a subscriber that drops all events, then
 * inspects the recorded requests. The second feeds fixed strings straight into the presenter and
 * activity parsers, so it needs no server.
 */
package com.telmelor.aosm.app.news;

import com.telmelor.aosm.AppHarness;
import com.telmelor.aosm.app.news.index.ColumnApi;
import com.telmelor.aosm.app.news.index.NewsIndexPresenter;
import com.telmelor.aosm.app.news.model.ColumnInfo;
import com.telmelor.aosm.app.news.model.Comment;
import com.telmelor.aosm.app.news.newsdetails.NewsDetailActivity;
import com.telmelor.aosm.server.Req;
import com.telmelor.aosm.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import rx.Subscriber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules the news jobs rest on: what ColumnApi sends under which name, and how the replies are read. */
@RunWith(RobolectricTestRunner.class)
public class NewsRulesTest {

    /**
     * Every event is dropped because the request test only looks at what reached the server, never
     * at the reply.
     */
    private static Subscriber<String> ignore() {
        return new Subscriber<String>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(String s) {
            }
        };
    }

    @Test
    public void columnApiSendsEachArgumentUnderItsField() {
        StubServer server = AppHarness.server();
        ColumnApi api = ColumnApi.getInstance();
        api.fetchArticles("374", "2", "10", ignore());
        api.checkFavorite("consult", "n1001", "device", "model", ignore());
        api.addComment("好", "n1001", "tok", "key", ignore());
        api.orderColumns("374,205", "tok", "key", ignore());
        // The calls go out asynchronously, so the test waits until all four requests are recorded;
        // reading earlier could miss one.
        AppHarness.waitFor(() -> server.requests().size() == 4);
        String sent = "";
        // Each request becomes its path without the shared API prefix, then its form, then a
        // semicolon, so the contains checks below hold whatever order the requests arrived in.
        for (Req req : server.requests()) {
            sent += req.path.replace("/appcustom/api/", "") + req.form + ";";
        }
        assertTrue(sent, sent.contains("consult/findAll{columns_id=374, pageNumber=2, pageSize=10};"));
        assertTrue(sent, sent.contains("consult/isFavorite.json{typeStr=consult, consultId=n1001, token=device, secretKey=model};"));
        assertTrue(sent, sent.contains("comment/add.json{comment=好, consultId=n1001, token=tok, secretKey=key};"));
        assertTrue(sent, sent.contains("columns/order.json{columns=374,205, token=tok, secretKey=key};"));
    }

    @Test
    public void repliesAreReadAsTheScreensNeedThem() {
        String columns = "{\"success\":true,\"data\":{\"followedColumns\":[{\"id\":374,\"columnsName\":\"企业资讯\"}],"
                + "\"unFollowedColumns\":[{\"id\":\"318\",\"columnsName\":\"知识产权\"},{\"id\":\"421\",\"columnsName\":\"行业报告\"}]}}";
        List<ColumnInfo> followed = new NewsIndexPresenter().parseFollowedColumns(columns);
        // followedColumns carries a numeric id while unFollowedColumns carries string ids, yet
        // both come out in the same name,id form.
        assertEquals("[企业资讯,374]", followed.toString());
        assertEquals("[知识产权,318, 行业报告,421]", new NewsIndexPresenter().parseUnfollowedColumns(columns).toString());
        // A failed reply with no data gives an empty list rather than null or an exception.
        assertTrue(new NewsIndexPresenter().parseFollowedColumns("{\"success\":false}").isEmpty());

        List<Comment> comments = NewsCommentActivity.parseComments(
                "{\"success\":true,\"data\":[{\"id\":\"c9\",\"nickname\":\"小林\",\"content\":\"好\",\"time\":\"2026-12-01 10:00\"}]}");
        // A Comment's text puts the content directly before the nickname with no separator between
        // them.
        assertEquals("c9 好小林 2026-12-01 10:00", comments.get(0).getCommentId() + " " + comments.get(0) + " " + comments.get(0).getTime());
        assertTrue(NewsCommentActivity.parseComments("{\"success\":false,\"message\":\"请先登录\"}").isEmpty());

        NewsDetailActivity detail = new NewsDetailActivity();
        assertTrue(detail.parseCollected("{\"success\":true,\"data\":true}"));
        assertFalse(detail.parseCollected("{\"success\":true,\"data\":false}"));
        // Both success and data must be true; a true data under a failed reply still reads as not
        // collected.
        assertFalse(detail.parseCollected("{\"success\":false,\"data\":true}"));
        assertFalse(detail.parseDataPresent("{\"success\":false,\"message\":\"未收藏\"}"));
    }
}
