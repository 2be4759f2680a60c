package com.telmelor.aosm.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.imageio.ImageIO;

/**
 * The server stand-in's paths for the details area, over the patents of library_patents.json: a patent's details,
 * description and claims, figures, abstract image and PDF, favourites folders (details_folders.json, shared with the
 * mine area), comments and their likes, PDF by mail.
 */
final class DetailsRoutes {
    private static final String API = CoreRoutes.API;

    private DetailsRoutes() {
    }

    static void register(StubServer s) {
        s.route(API + "patent/detail", req -> {
            if (req.userId() == null) {
                return notSignedIn();
            }
            JSONObject patent = patent(s, req.param("pn"));
            if (patent == null) {
                return Json.fail("没有这篇专利").put("data", new JSONArray());
            }
            JSONObject row = patent.put("favorited", favorited(s, req.userId(), req.param("pn")));
            return Json.ok(new JSONArray().put(row));
        });
        s.route(API + "patent/specification", req -> {
            if (req.userId() == null) {
                return notSignedIn();
            }
            JSONObject spec = byPn(s.store.array("details_specification"), req.param("pn"));
            return Json.ok(spec == null ? new JSONArray() : new JSONArray().put(spec));
        });
        s.route(API + "patent/images", req -> {
            JSONObject entry = byPn(s.store.array("details_images"), req.param("pn"));
            return Json.ok(entry == null ? new JSONArray() : entry.getJSONArray("images"));
        });
        // the figure, PDF and avatar files the data names (paths without scheme, as the app adds "http://")
        try {
            registerFileRoutes(s);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        s.route(API + "patent/sendPdf", req -> {
            if (req.userId() == null) {
                return notSignedIn();
            }
            if (patent(s, req.param("pn")) == null || !req.param("email").contains("@")) {
                return Json.fail("发送失败");
            }
            s.store.array("details_mails").put(new JSONObject().put("userId", req.userId()).put("pn", req.param("pn"))
                    .put("name", req.param("name")).put("email", req.param("email")));
            return Json.ok(null);
        });

        s.route(API + "collect/folders", req -> {
            if (req.userId() == null) {
                return notSignedIn();
            }
            JSONArray data = new JSONArray();
            JSONArray folders = s.store.array("details_folders");
            for (int i = 0; i < folders.length(); i++) {
                JSONObject folder = folders.getJSONObject(i);
                if (folder.getString("userId").equals(req.userId())) {
                    data.put(new JSONObject().put("folder", new JSONObject().put("id", folder.getString("id"))
                            .put("folderName", folder.getString("folderName")))
                            .put("collectSize", String.valueOf(folder.getJSONArray("pns").length())));
                }
            }
            return Json.ok(data);
        });
        s.route(API + "collect/createFolder", req -> {
            if (req.userId() == null) {
                return notSignedIn();
            }
            if (req.param("folderName").trim().isEmpty()) {
                return Json.fail("收藏夹名字不能为空");
            }
            JSONArray folders = s.store.array("details_folders");
            int n = folders.length() + 1;
            while (folder(s, "f" + n) != null) {
                n++;
            }
            folders.put(new JSONObject().put("id", "f" + n).put("userId", req.userId())
                    .put("folderName", req.param("folderName")).put("pns", new JSONArray()));
            return Json.ok("f" + n);
        });
        s.route(API + "collect/add", req -> {
            if (req.userId() == null) {
                return notSignedIn();
            }
            JSONObject folder = folder(s, req.param("folderId"));
            if (folder == null || !folder.getString("userId").equals(req.userId()) || patent(s, req.param("pn")) == null) {
                return Json.fail("收藏失败");
            }
            if (indexOf(folder.getJSONArray("pns"), req.param("pn")) < 0) {
                folder.getJSONArray("pns").put(req.param("pn"));
            }
            return Json.ok(null);
        });
        s.route(API + "collect/cancel", req -> {
            if (req.userId() == null) {
                return notSignedIn();
            }
            boolean removed = false;
            JSONArray folders = s.store.array("details_folders");
            for (int i = 0; i < folders.length(); i++) {
                JSONObject folder = folders.getJSONObject(i);
                int at = indexOf(folder.getJSONArray("pns"), req.param("pn"));
                if (folder.getString("userId").equals(req.userId()) && at >= 0) {
                    folder.getJSONArray("pns").remove(at);
                    removed = true;
                }
            }
            return removed ? Json.ok(null) : Json.fail("该专利未收藏");
        });
        s.route(API + "collect/list", req -> {
            if (req.userId() == null) {
                return notSignedIn();
            }
            JSONArray rows = new JSONArray();
            JSONArray pns = new JSONArray();
            for (String id : req.param("folderIds").split(",")) {
                JSONObject folder = folder(s, id.trim());
                if (folder != null && folder.getString("userId").equals(req.userId())) {
                    for (int i = 0; i < folder.getJSONArray("pns").length(); i++) {
                        String pn = folder.getJSONArray("pns").getString(i);
                        JSONObject patent = patent(s, pn);
                        if (indexOf(pns, pn) < 0 && patent != null) {
                            pns.put(pn);
                            rows.put(patent.put("favorited", true));
                        }
                    }
                }
            }
            for (int i = 0; i < rows.length(); i++) {
                rows.getJSONObject(i).put("totalCount", String.valueOf(rows.length()));
            }
            return Json.ok(rows);
        });

        s.route(API + "patent/comments", req -> {
            if (req.userId() == null) {
                return notSignedIn();
            }
            JSONArray data = new JSONArray();
            JSONArray comments = s.store.array("details_comments");
            for (int i = 0; i < comments.length(); i++) {
                JSONObject comment = comments.getJSONObject(i);
                if (comment.getString("pn").equals(req.param("pn"))) {
                    JSONObject user = s.store.user(comment.getString("userId"));
                    String name = user == null ? "" : user.optString("nickname");
                    data.put(new JSONObject().put("id", comment.getString("id"))
                            .put("userName", name.isEmpty() && user != null ? user.getString("username") : name)
                            .put("userHeader", user == null ? "" : user.optString("headUri"))
                            .put("comments", comment.getString("comments"))
                            .put("showDate", comment.getString("showDate"))
                            .put("num", String.valueOf(comment.getJSONArray("likes").length()))
                            .put("flag", indexOf(comment.getJSONArray("likes"), req.userId()) >= 0)
                            .put("deleteFlag", comment.getString("userId").equals(req.userId())));
                }
            }
            return Json.ok(data);
        });
        s.route(API + "patent/addComment", req -> {
            if (req.userId() == null) {
                return notSignedIn();
            }
            if (req.param("comment").trim().isEmpty() || patent(s, req.param("pn")) == null) {
                return Json.fail("评论失败");
            }
            JSONArray comments = s.store.array("details_comments");
            int n = comments.length() + 1;
            while (comment(s, "c" + n) != null) {
                n++;
            }
            comments.put(new JSONObject().put("id", "c" + n).put("pn", req.param("pn")).put("userId", req.userId())
                    .put("comments", req.param("comment")).put("showDate", new SimpleDateFormat("yyyy-MM-dd").format(new Date()))
                    .put("likes", new JSONArray()));
            return Json.ok("c" + n);
        });
        s.route(API + "patent/likeComment", req -> {
            JSONObject comment = comment(s, req.param("commentKey"));
            if (req.userId() == null || comment == null) {
                return req.userId() == null ? notSignedIn() : Json.fail("没有这条评论");
            }
            if (indexOf(comment.getJSONArray("likes"), req.userId()) < 0) {
                comment.getJSONArray("likes").put(req.userId());
            }
            return Json.ok(null);
        });
        s.route(API + "patent/cancelLikeComment", req -> {
            JSONObject comment = comment(s, req.param("commentKey"));
            if (req.userId() == null || comment == null) {
                return req.userId() == null ? notSignedIn() : Json.fail("没有这条评论");
            }
            int at = indexOf(comment.getJSONArray("likes"), req.userId());
            if (at >= 0) {
                comment.getJSONArray("likes").remove(at);
            }
            return Json.ok(null);
        });
        s.route(API + "patent/deleteComment", req -> {
            if (req.userId() == null) {
                return notSignedIn();
            }
            JSONArray comments = s.store.array("details_comments");
            for (int i = 0; i < comments.length(); i++) {
                JSONObject comment = comments.getJSONObject(i);
                if (comment.getString("id").equals(req.param("commentKey")) && comment.getString("userId").equals(req.userId())) {
                    comments.remove(i);
                    return Json.ok(null).put("message", "删除成功");
                }
            }
            return Json.fail("删除失败");
        });
    }

    private static void registerFileRoutes(StubServer s) throws JSONException {
        JSONArray images = s.store.array("details_images");
        for (int i = 0; i < images.length(); i++) {
            JSONArray list = images.getJSONObject(i).getJSONArray("images");
            for (int j = 0; j < list.length(); j++) {
                final int shade = 60 * j;
                s.route(path(list.getJSONObject(j).getString("bigPicUrl")), req -> png(new Color(41, 169 - shade / 2, 251 - shade)));
            }
        }
        JSONArray patents = s.store.array("library_patents");
        for (int i = 0; i < patents.length(); i++) {
            final String pn = patents.getJSONObject(i).getString("pn");
            s.route(path(patents.getJSONObject(i).getString("pdfUrl")), req -> pdf(pn));
            s.route(path(patents.getJSONObject(i).getString("image")), req -> png(new Color(120, 144, 156)));
        }
        JSONArray users = s.store.array("users");
        for (int i = 0; i < users.length(); i++) {
            String head = users.getJSONObject(i).optString("headUri");
            if (!head.isEmpty()) {
                s.route(path(head), req -> png(new Color(255, 167, 38)));
            }
        }
    }

    /**
     * The patent with this number from library_patents.json (the patents every list serves), in the fields the
     * detail and favourites replies carry, with details.json's extra fields for it; null when there is none.
     */
    static JSONObject patent(StubServer s, String pn) throws JSONException {
        JSONObject p = byPn(s.store.array("library_patents"), pn);
        if (p == null) {
            return null;
        }
        JSONArray inventors = p.optJSONArray("in");
        StringBuilder in = new StringBuilder();
        for (int i = 0; inventors != null && i < inventors.length(); i++) {
            in.append(i > 0 ? ";" : "").append(inventors.getString(i));
        }
        JSONObject extra = byPn(s.store.array("details"), pn);
        return new JSONObject().put("pn", pn).put("tio", p.optString("tio")).put("abo", p.optString("ab"))
                .put("ap_or", p.optString("ap_or")).put("in", in.toString()).put("ad", p.optString("ad"))
                .put("pd", p.optString("pd")).put("pdy", p.optString("pdy")).put("an", p.optString("an"))
                .put("tags", p.optString("tags")).put("vlstar", p.optJSONArray("vlstar")).put("image", p.optString("image"))
                .put("pdfUrl", p.optString("pdfUrl")).put("pnc", new JSONArray().put(pn.substring(0, 2)))
                .put("ap_oradd", extra == null ? "" : extra.optString("ap_oradd"))
                .put("agc", p.optString("agc")).put("pr", extra == null ? "" : extra.optString("pr"));
    }

    static boolean favorited(StubServer s, String userId, String pn) throws JSONException {
        JSONArray folders = s.store.array("details_folders");
        for (int i = 0; i < folders.length(); i++) {
            JSONObject folder = folders.getJSONObject(i);
            if (folder.getString("userId").equals(userId) && indexOf(folder.getJSONArray("pns"), pn) >= 0) {
                return true;
            }
        }
        return false;
    }

    private static JSONObject folder(StubServer s, String id) throws JSONException {
        return byKey(s.store.array("details_folders"), "id", id);
    }

    private static JSONObject comment(StubServer s, String id) throws JSONException {
        return byKey(s.store.array("details_comments"), "id", id);
    }

    private static JSONObject byPn(JSONArray array, String pn) throws JSONException {
        return byKey(array, "pn", pn);
    }

    private static JSONObject byKey(JSONArray array, String key, String value) throws JSONException {
        for (int i = 0; i < array.length(); i++) {
            if (array.getJSONObject(i).optString(key).equals(value)) {
                return array.getJSONObject(i);
            }
        }
        return null;
    }

    private static int indexOf(JSONArray array, String value) throws JSONException {
        for (int i = 0; i < array.length(); i++) {
            if (array.getString(i).equals(value)) {
                return i;
            }
        }
        return -1;
    }

    private static JSONObject notSignedIn() throws JSONException {
        return Json.fail("请先登录").put("errorType", "2");
    }

    /** "api.example/appcustom/resources/x" -> "/appcustom/resources/x" */
    static String path(String url) {
        return url.substring(url.indexOf('/'));
    }

    /** A small picture of one colour, as PNG (also the news pictures). */
    static byte[] png(Color color) throws IOException {
        BufferedImage image = new BufferedImage(16, 12, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 16; x++) {
            for (int y = 0; y < 12; y++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** A stand-in PDF file naming the patent, a few kilobytes so the download reports progress. */
    private static byte[] pdf(String pn) {
        StringBuilder text = new StringBuilder("%PDF-1.4\n% ").append(pn).append('\n');
        while (text.length() < 6000) {
            text.append("% ").append(pn).append(" full text\n");
        }
        return text.append("%%EOF\n").toString().getBytes(StandardCharsets.UTF_8);
    }
}
