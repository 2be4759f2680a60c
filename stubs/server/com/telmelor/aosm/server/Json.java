package com.telmelor.aosm.server;

import org.json.JSONException;
import org.json.JSONObject;

/** The reply envelope the app reads: {"success":..,"message":..,"data":..}. */
public final class Json {
    private Json() {
    }

    public static JSONObject ok(Object data) {
        try {
            return new JSONObject().put("success", true).put("message", "").put("data", data == null ? JSONObject.NULL : data);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public static JSONObject fail(String message) {
        try {
            return new JSONObject().put("success", false).put("message", message);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
