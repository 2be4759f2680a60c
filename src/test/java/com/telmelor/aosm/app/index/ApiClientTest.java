/*
 * Calls ApiClient against StubServer and checks both what reaches the server and what comes back.
 * Each reply is caught in an AtomicReference by a Subscriber, and AppHarness.waitFor runs the main
 * looper until it is filled.
 */
package com.telmelor.aosm.app.index;

import com.telmelor.aosm.AppHarness;
import com.telmelor.aosm.server.Req;
import com.telmelor.aosm.server.StubServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import rx.Subscriber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = AppHarness.server();
    }

    /**
     * Stores errors as text as well, so waitFor also ends on failure and the assertion then shows
     * the error.
     */
    private static Subscriber<String> into(AtomicReference<String> reply) {
        return new Subscriber<String>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                reply.set("error: " + e);
            }

            @Override
            public void onNext(String s) {
                reply.set(s);
            }
        };
    }

    @Test
    public void loginReachesTheServerAndDeliversItsReplyOnTheMainThread() throws Exception {
        AtomicReference<String> reply = new AtomicReference<>();
        // The password is passed already in the form the server stores, not as typed.
        ApiClient.getInstance().login("13812345678", "e14fcd72fc01736928c70c08a0328de5", into(reply));
        AppHarness.waitFor(() -> reply.get() != null);

        JSONObject json = new JSONObject(reply.get());
        assertTrue(json.getBoolean("success"));
        assertEquals("1", json.getJSONObject("data").getString("userid"));
    }

    @Test
    public void findInspirationSendsItsFirstTwoArgumentsLast() {
        AtomicReference<String> reply = new AtomicReference<>();
        ApiClient.getInstance().findInspiration("tok", "7", "100", "20", "2", "problem", "means", into(reply));
        AppHarness.waitFor(() -> reply.get() != null);

        // The last recorded request is this call's, since nothing else ran after it.
        Req req = server.requests().get(server.requests().size() - 1);
        assertEquals("tok", req.param("token"));
        assertEquals("7", req.param("userId"));
        // "2" is the fifth argument, yet it arrives as pageNo; the first two arguments arrive as
        // token and userId.
        assertEquals("2", req.param("pageNo"));
        assertEquals("means", req.param("means"));
    }
}
