package com.telmelor.aosm.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/** The server stand-in's paths for sign-in, the update check and download, and the location report. */
final class CoreRoutes {
    static final String API = "/appcustom/api/";

    private CoreRoutes() {
    }

    static void register(StubServer s) {
        s.route(API + "user/login", req -> {
            JSONArray users = s.store.array("users");
            for (int i = 0; i < users.length(); i++) {
                JSONObject user = users.getJSONObject(i);
                if (user.getString("username").equals(req.param("username"))) {
                    if (!user.getString("password").equals(req.param("password"))) {
                        break;
                    }
                    JSONObject data = new JSONObject()
                            .put("token", s.store.issueToken(user.getString("userid")))
                            .put("userid", user.getString("userid"))
                            .put("username", user.getString("username"))
                            .put("nickname", user.optString("nickname"))
                            .put("headUri", user.optString("headUri"));
                    return Json.ok(data);
                }
            }
            return Json.fail("用户名或密码错误");
        });
        s.route(API + "version/check", req -> s.store.object("version"));
        s.route("/appcustom/resources/aosm.apk", req ->
                ("aosm release " + s.store.object("version").optInt("verison")).getBytes(StandardCharsets.UTF_8));
        s.route(API + "location/upload", req -> {
            JSONArray records = s.store.array("locations");
            String recordId = String.valueOf(records.length() + 1);
            records.put(new JSONObject().put("recordId", recordId).put("username", req.param("username"))
                    .put("province", req.param("province")).put("city", req.param("city"))
                    .put("address", req.param("address")).put("ip", req.param("ip"))
                    .put("deviceModel", req.param("deviceModel")).put("open", true));
            return Json.ok(recordId);
        });
        s.route(API + "location/stop", req -> {
            JSONArray records = s.store.array("locations");
            for (int i = 0; i < records.length(); i++) {
                if (records.getJSONObject(i).getString("recordId").equals(req.param("recordId"))) {
                    records.getJSONObject(i).put("open", false);
                    return Json.ok(null);
                }
            }
            return Json.fail("no such record");
        });
    }
}
