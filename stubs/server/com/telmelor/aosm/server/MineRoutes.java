package com.telmelor.aosm.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.List;

/**
 * The server stand-in's paths for the mine area: the user's avatar, password, nickname, sign-out and feedback,
 * the news a device saved, and deleting favourites folders.
 */
final class MineRoutes {
    private MineRoutes() {
    }

    static void register(StubServer s) {
        s.route(CoreRoutes.API + "user/headImg", req -> {
            JSONObject user = s.store.user(req.userId());
            return user == null ? Json.fail("请先登录") : Json.ok(user.optString("headUri"));
        });
        s.route(CoreRoutes.API + "user/uploadHeadImg", req -> {
            JSONObject user = s.store.user(req.userId());
            byte[] image = req.files.get("file");
            if (user == null) {
                return Json.fail("请先登录");
            }
            if (image == null || image.length == 0) {
                return Json.fail("没有图片");
            }
            // a new name each time, served from then on
            String path = "/appcustom/resources/head/" + user.optString("userid") + "-" + System.nanoTime() + ".png";
            s.route(path, imageReq -> image);
            user.put("headUri", "api.example" + path);
            return Json.ok(new JSONObject().put("headUri", user.optString("headUri")));
        });
        s.route(CoreRoutes.API + "user/logout", req -> {
            JSONObject user = s.store.user(req.userId());
            if (user == null || !user.optString("username").equals(req.param("username"))) {
                return Json.fail("请先登录");
            }
            s.store.revokeToken(req.param("token"));
            return Json.ok(null);
        });
        s.route(CoreRoutes.API + "user/changePassword", req -> {
            JSONObject user = s.store.user(req.userId());
            if (user == null || !user.optString("userid").equals(req.param("userId"))) {
                return Json.fail("请先登录");
            }
            if (req.param("password").isEmpty()) {
                return Json.fail("密码不能为空");
            }
            user.put("password", req.param("password"));
            return Json.ok(null);
        });
        s.route(CoreRoutes.API + "user/updateNickName", req -> {
            JSONObject user = s.store.user(req.userId());
            if (user == null || !user.optString("username").equals(req.param("username"))) {
                return Json.fail("请先登录");
            }
            if (req.param("nickname").isEmpty()) {
                return Json.fail("昵称不能为空");
            }
            user.put("nickname", req.param("nickname"));
            return Json.ok(null);
        });
        s.route(CoreRoutes.API + "user/feedback", req -> {
            String userId = req.userId();
            if (userId == null || !userId.equals(req.param("userId"))) {
                return Json.fail("请先登录");
            }
            if (req.param("content").trim().isEmpty()) {
                return Json.fail("反馈内容不能为空");
            }
            JSONArray feedback = s.store.array("mine_feedback");
            feedback.put(new JSONObject().put("userId", userId).put("content", req.param("content")));
            return Json.ok(null);
        });
        // the news a device saved in the article page (its "token" there is the device id)
        s.route(CoreRoutes.API + "favorites/fetch", req -> req.param("token").isEmpty()
                ? Json.fail("缺少设备") : Json.ok(NewsRoutes.favoriteArticles(s.store, req.param("token"))));
        // the user's favourites folders are the details area's (details_folders)
        s.route(CoreRoutes.API + "collect/deleteFolders", req -> {
            String userId = req.userId();
            if (userId == null) {
                return Json.fail("请先登录");
            }
            List<String> ids = Arrays.asList(req.param("folderIds").split(","));
            JSONArray folders = s.store.array("details_folders");
            int deleted = 0;
            for (int i = folders.length() - 1; i >= 0; i--) {
                JSONObject folder = folders.getJSONObject(i);
                if (folder.getString("userId").equals(userId) && ids.contains(folder.getString("id"))) {
                    folders.remove(i);
                    deleted++;
                }
            }
            return deleted == 0 ? Json.fail("没有可删除的收藏夹") : Json.ok(deleted);
        });
    }
}
