package com.telmelor.aosm;

import android.content.Context;

import com.telmelor.aosm.server.StubServer;

import org.json.JSONObject;

import java.util.function.BooleanSupplier;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/** What the tests share: the server stand-in, a signed-in user, and waiting for a reply on the main looper. */
public final class AppHarness {
    private AppHarness() {
    }

    /** The server stand-in with its data as the files have it, the proxy pointed at it. */
    public static StubServer server() {
        StubServer server = StubServer.start();
        server.reset();
        return server;
    }

    /** Stores in prefs "userinfo" what LoginActivity stores after signing in as this user of users.json. */
    public static void signIn(Context context, String username) {
        StubServer server = StubServer.start();
        try {
            for (int i = 0; i < server.store.array("users").length(); i++) {
                JSONObject user = server.store.array("users").getJSONObject(i);
                if (user.getString("username").equals(username)) {
                    String userId = user.getString("userid");
                    context.getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit()
                            .putString("token", server.store.issueToken(userId))
                            .putString("userid", userId)
                            .putString("username", username)
                            .putString("nickname", user.optString("nickname"))
                            .putString("password", user.getString("password"))
                            .putString("headUri", "http://" + user.optString("headUri"))
                            .commit();
                    return;
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        throw new IllegalArgumentException("no such user: " + username);
    }

    /** Runs the main looper until no request has come for 300 ms, so late replies reach this test's screens, not the next test's start. */
    public static void settle(StubServer server) {
        for (int seen = -1; seen != server.requests().size(); ) {
            seen = server.requests().size();
            long quiet = System.currentTimeMillis() + 300;
            waitFor(() -> System.currentTimeMillis() > quiet);
        }
    }

    /** Runs the main looper until done says so; fails after 10 seconds. */
    public static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            shadowOf(getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }
}
