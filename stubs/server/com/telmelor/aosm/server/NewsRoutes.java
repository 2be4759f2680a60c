package com.telmelor.aosm.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The server stand-in's paths for the news area: ColumnService's columns, articles, carousel, favourites and
 * comments, ApiClient's comment count and comment, and the articles' pages and pictures.
 * Data: news_columns (with the columns a new user follows), news_articles, news_comments, news_favorites
 * (per device: ColumnService's favourite calls carry the device id as "token") and news_follows (per user).
 */
final class NewsRoutes {
    private NewsRoutes() {
    }

    static void register(StubServer s) {
        String api = CoreRoutes.API;
        s.route(api + "columns/findAll", req -> {
            String userId = req.userId();
            if (userId == null) {
                return Json.fail("请先登录");
            }
            JSONArray followed = new JSONArray();
            JSONArray others = new JSONArray();
            JSONArray ids = follows(s.store, userId);
            for (int i = 0; i < ids.length(); i++) {
                followed.put(columnOut(column(s.store, ids.getString(i))));
            }
            JSONArray columns = s.store.array("news_columns");
            for (int i = 0; i < columns.length(); i++) {
                if (indexOf(ids, columns.getJSONObject(i).getString("id")) < 0) {
                    others.put(columnOut(columns.getJSONObject(i)));
                }
            }
            return Json.ok(new JSONObject().put("followedColumns", followed).put("unFollowedColumns", others));
        });
        s.route(api + "columns/add.json", req -> {
            String userId = req.userId();
            if (userId == null) {
                return Json.fail("请先登录");
            }
            JSONArray ids = follows(s.store, userId);
            String id = req.param("columnsId");
            if (column(s.store, id) == null || indexOf(ids, id) >= 0) {
                return Json.fail("栏目不存在或已订阅");
            }
            ids.put(id);
            return Json.ok(null).put("message", "订阅成功");
        });
        s.route(api + "columns/delete.json", req -> {
            String userId = req.userId();
            if (userId == null) {
                return Json.fail("请先登录");
            }
            JSONArray ids = follows(s.store, userId);
            int at = indexOf(ids, req.param("columnsId"));
            if (at < 0) {
                return Json.fail("未订阅该栏目");
            }
            ids.remove(at);
            return Json.ok(null).put("message", "删除成功");
        });
        s.route(api + "columns/order.json", req -> {
            String userId = req.userId();
            if (userId == null) {
                return Json.fail("请先登录");
            }
            JSONArray ids = follows(s.store, userId);
            String[] order = req.param("columns").isEmpty() ? new String[0] : req.param("columns").split(",");
            if (order.length != ids.length()) {
                return Json.fail("排序失败");
            }
            for (String id : order) {
                if (indexOf(ids, id) < 0) {
                    return Json.fail("排序失败");
                }
            }
            s.store.object("news_follows").put(userId, new JSONArray(java.util.Arrays.asList(order)));
            return Json.ok(null).put("message", "排序成功");
        });

        s.route(api + "consult/findAll", req -> articlePage(s.store, req, false));
        s.route(api + "consultSyn/findAll", req -> articlePage(s.store, req, true));
        s.route(api + "consult/findCarousel.json", req -> {
            JSONArray carousel = new JSONArray();
            JSONArray articles = s.store.array("news_articles");
            for (int i = 0; i < articles.length(); i++) {
                JSONObject article = articles.getJSONObject(i);
                if (article.getString("columnsId").equals(req.param("columns_id")) && article.optBoolean("carousel")) {
                    carousel.put(articleOut(article));
                }
            }
            return Json.ok(carousel);
        });

        s.route(api + "consult/isFavorite.json", req -> req.param("token").isEmpty() ? Json.fail("缺少设备")
                : Json.ok(favorite(s.store, req.param("token"), req.param("consultId")) >= 0));
        s.route(api + "consult/collectConsult.json", req -> {
            if (req.param("token").isEmpty()) {
                return Json.fail("缺少设备");
            }
            if (article(s.store, req.param("consultId")) == null) {
                return Json.fail("文章不存在");
            }
            if (favorite(s.store, req.param("token"), req.param("consultId")) < 0) {
                s.store.array("news_favorites").put(new JSONObject().put("token", req.param("token"))
                        .put("consultId", req.param("consultId")).put("typeStr", req.param("typeStr")));
            }
            return Json.ok(null);
        });
        s.route(api + "consult/cancelFavorite.json", req -> {
            int at = favorite(s.store, req.param("token"), req.param("consultId"));
            if (at < 0) {
                return Json.fail("未收藏");
            }
            s.store.array("news_favorites").remove(at);
            return Json.ok(null);
        });

        // ColumnService: a signed-in user's comment; ApiClient: the article page's comment, sent with the device
        s.route(api + "comment/add.json", req -> {
            JSONObject user = s.store.user(req.userId());
            if (user == null) {
                return Json.fail("请先登录");
            }
            return addComment(s.store, req.param("consultId"), req.param("comment"), user.optString("nickname"));
        });
        s.route(api + "news/addComment", req ->
                addComment(s.store, req.param("newsId"), req.param("comment"), req.param("deviceModel")));
        s.route(api + "comment/findAll", req -> {
            JSONArray found = new JSONArray();
            JSONArray comments = s.store.array("news_comments");
            for (int i = comments.length() - 1; i >= 0; i--) {
                if (comments.getJSONObject(i).getString("consultId").equals(req.param("consultId"))) {
                    found.put(comments.getJSONObject(i));
                }
            }
            return Json.ok(found);
        });
        s.route(api + "news/commentCount", req -> {
            if (article(s.store, req.param("newsId")) == null) {
                return Json.fail("文章不存在");
            }
            int count = 0;
            JSONArray comments = s.store.array("news_comments");
            for (int i = 0; i < comments.length(); i++) {
                if (comments.getJSONObject(i).getString("consultId").equals(req.param("newsId"))) {
                    count++;
                }
            }
            return Json.ok(count);
        });

        // what the articles name: their pages and pictures
        JSONArray articles = s.store.array("news_articles");
        for (int i = 0; i < articles.length(); i++) {
            JSONObject article = articles.optJSONObject(i);
            s.route(DetailsRoutes.path(article.optString("contentUrl")), req -> "<html><head><meta charset=\"utf-8\"></head><body>"
                    + article.optString("body") + "</body></html>");
            Color colour = new Color((int) (article.optString("id").hashCode() * 2654435761L));
            s.route(DetailsRoutes.path(article.optString("image")), req -> DetailsRoutes.png(colour));
        }
    }

    /** The articles a device saved ("token" of the favourite calls), as the list shows them. */
    static JSONArray favoriteArticles(Store store, String token) throws JSONException {
        JSONArray saved = new JSONArray();
        JSONArray favorites = store.array("news_favorites");
        for (int i = 0; i < favorites.length(); i++) {
            JSONObject favorite = favorites.getJSONObject(i);
            JSONObject article = article(store, favorite.getString("consultId"));
            if (favorite.getString("token").equals(token) && article != null) {
                saved.put(articleOut(article));
            }
        }
        return saved;
    }

    /** Page pageNumber (from 1) of pageSize articles of the column, newest first. */
    private static JSONObject articlePage(Store store, Req req, boolean synced) throws JSONException {
        int page;
        int size;
        try {
            page = Integer.parseInt(req.param("pageNumber"));
            size = Integer.parseInt(req.param("pageSize"));
        } catch (NumberFormatException e) {
            return Json.fail("分页参数错误");
        }
        if (page < 1 || size < 1) {
            return Json.fail("分页参数错误");
        }
        JSONArray found = new JSONArray();
        JSONArray articles = store.array("news_articles");
        for (int i = 0; i < articles.length(); i++) {
            JSONObject article = articles.getJSONObject(i);
            if (article.getString("columnsId").equals(req.param("columns_id")) && (!synced || article.optBoolean("synced"))) {
                found.put(articleOut(article));
            }
        }
        JSONArray pageItems = new JSONArray();
        for (int i = (page - 1) * size; i < Math.min(page * size, found.length()); i++) {
            pageItems.put(found.get(i));
        }
        return Json.ok(pageItems);
    }

    private static JSONObject addComment(Store store, String newsId, String text, String nickname) throws JSONException {
        JSONObject article = article(store, newsId);
        if (article == null) {
            return Json.fail("文章不存在");
        }
        if (text.trim().isEmpty()) {
            return Json.fail("评论不能为空");
        }
        JSONArray comments = store.array("news_comments");
        JSONObject comment = new JSONObject().put("id", "c" + (comments.length() + 1) + "-" + System.nanoTime())
                .put("consultId", newsId).put("columnsId", article.getString("columnsId"))
                .put("nickname", nickname).put("content", text)
                .put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        comments.put(comment);
        return Json.ok(comment);
    }

    /** The user's followed column ids in their order; a new user follows the columns marked "followed". */
    private static JSONArray follows(Store store, String userId) throws JSONException {
        JSONObject follows = store.object("news_follows");
        if (!follows.has(userId)) {
            JSONArray ids = new JSONArray();
            JSONArray columns = store.array("news_columns");
            for (int i = 0; i < columns.length(); i++) {
                if (columns.getJSONObject(i).optBoolean("followed")) {
                    ids.put(columns.getJSONObject(i).getString("id"));
                }
            }
            follows.put(userId, ids);
        }
        return follows.getJSONArray(userId);
    }

    private static JSONObject column(Store store, String id) throws JSONException {
        JSONArray columns = store.array("news_columns");
        for (int i = 0; i < columns.length(); i++) {
            if (columns.getJSONObject(i).getString("id").equals(id)) {
                return columns.getJSONObject(i);
            }
        }
        return null;
    }

    private static JSONObject columnOut(JSONObject column) throws JSONException {
        return new JSONObject().put("id", column.getString("id")).put("columnsName", column.getString("columnsName"))
                .put("type", column.optString("type"));
    }

    private static JSONObject article(Store store, String id) throws JSONException {
        JSONArray articles = store.array("news_articles");
        for (int i = 0; i < articles.length(); i++) {
            if (articles.getJSONObject(i).getString("id").equals(id)) {
                return articles.getJSONObject(i);
            }
        }
        return null;
    }

    /** An article as the lists read it: without its page body and the server's own flags. */
    private static JSONObject articleOut(JSONObject article) throws JSONException {
        JSONObject out = new JSONObject(article.toString());
        out.remove("body");
        out.remove("carousel");
        out.remove("synced");
        return out;
    }

    private static int favorite(Store store, String token, String consultId) throws JSONException {
        JSONArray favorites = store.array("news_favorites");
        for (int i = 0; i < favorites.length(); i++) {
            JSONObject favorite = favorites.getJSONObject(i);
            if (favorite.getString("token").equals(token) && favorite.getString("consultId").equals(consultId)) {
                return i;
            }
        }
        return -1;
    }

    private static int indexOf(JSONArray ids, String id) {
        for (int i = 0; i < ids.length(); i++) {
            if (ids.optString(i).equals(id)) {
                return i;
            }
        }
        return -1;
    }
}
