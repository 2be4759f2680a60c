package com.telmelor.aosm.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/** The server stand-in's data: the files in stubs/server/data, read once and then changed in memory. */
public final class Store {
    private static final String DIR = "stubs/server/data/";
    private final Map<String, Object> files = new ConcurrentHashMap<>();
    private final Map<String, String> tokens = new ConcurrentHashMap<>();

    public synchronized JSONArray array(String file) {
        return (JSONArray) load(file);
    }

    public synchronized JSONObject object(String file) {
        return (JSONObject) load(file);
    }

    public String issueToken(String userId) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, userId);
        return token;
    }

    /** Signs the token's holder out: the token is no longer accepted. */
    public void revokeToken(String token) {
        tokens.remove(token);
    }

    public String userIdForToken(String token) {
        return token == null ? null : tokens.get(token);
    }

    boolean signedIn(String userId) {
        return userId != null && tokens.containsValue(userId);
    }

    /** The user with this id from users.json, or null. */
    public JSONObject user(String userId) {
        JSONArray users = array("users");
        for (int i = 0; i < users.length(); i++) {
            if (users.optJSONObject(i).optString("userid").equals(userId)) {
                return users.optJSONObject(i);
            }
        }
        return null;
    }

    synchronized void reset() {
        files.clear();
        tokens.clear();
    }

    private Object load(String file) {
        Object data = files.get(file);
        if (data == null) {
            try {
                String text = new String(Files.readAllBytes(Paths.get(DIR + file + ".json")), StandardCharsets.UTF_8).trim();
                data = text.startsWith("[") ? new JSONArray(text) : new JSONObject(text);
            } catch (IOException | JSONException e) {
                throw new IllegalStateException("data file " + file, e);
            }
            files.put(file, data);
        }
        return data;
    }
}
