package com.telmelor.aosm.app.index;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the text out of two kinds of reply: the server's envelope and iFlytek dictation results.
 */
public class SpeechResultParser {

    /**
     * The "data" string of a server reply {"success":..., "message":..., "data":...}; "" when the
     * reply has none or is not JSON.
     */
    public static String parseResult(String json) {
        try {
            return new JSONObject(json).optString("data");
        } catch (JSONException | NullPointerException e) {
            return "";
        }
    }

    /**
     * The words of an iFlytek dictation result {"ws":[{"cw":[{"w":"..."}]}, ...]}: the first
     * candidate of every word, joined; "" when it is not such a result.
     */
    public static String parse(String json) {
        StringBuilder text = new StringBuilder();
        try {
            JSONArray words = new JSONObject(json).getJSONArray("ws");
            for (int i = 0; i < words.length(); i++) {
                JSONArray candidates = words.getJSONObject(i).getJSONArray("cw");
                text.append(candidates.getJSONObject(0).getString("w"));
            }
        } catch (JSONException | NullPointerException e) {
            e.printStackTrace();
        }
        return text.toString();
    }

    public static String parseIatResult(String json) {
        return parse(json);
    }
}
