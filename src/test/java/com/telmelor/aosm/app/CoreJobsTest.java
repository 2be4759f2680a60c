/*
 * Covers sign-in, the location upload, the update offer and the offline warning, each through the
 * app's own screens or classes, with StubServer answering. setUp resets the server's data and
 * clears the LocationHelper singleton, so every test starts signed out and with a new helper.
 * Tests either wait with AppHarness.waitFor until an effect shows up in toasts, dialogs, prefs or
 * the server's store, or check the recorded requests. A Geocoder shadow supplies the address that
 * the location upload reports.
 */
package com.telmelor.aosm.app;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.telmelor.aosm.AppHarness;
import com.telmelor.aosm.R;
import com.telmelor.aosm.app.index.UpDateManger;
import com.telmelor.aosm.app.location.LocationHelper;
import com.telmelor.aosm.app.login.LoginActivity;
import com.telmelor.aosm.server.Req;
import com.telmelor.aosm.lib.base.widget.CustomDialog;
import com.telmelor.aosm.server.StubServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign-in, the location report and the network warning, each from where the user starts it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CoreJobsTest.ShadowAddressGeocoder.class)
public class CoreJobsTest {
    private StubServer server;
    private Application app;

    /** Robolectric's Geocoder answers per instance; the app makes its own, so the address is set here. */
    @Implements(Geocoder.class)
    public static class ShadowAddressGeocoder {
        /**
         * Static because Robolectric creates the shadow instances itself; a test sets the list
         * here before the app geocodes. It is returned whatever the coordinates or maxResults.
         */
        static List<Address> addresses = Collections.emptyList();

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            return addresses;
        }
    }

    /**
     * Records every string posted on the EventBus under the "ReflushSelectTab" tag; it only sees
     * events posted while it is registered.
     */
    public static class TabRefresh {
        final List<String> received = new ArrayList<>();

        @Subscriber(tag = "ReflushSelectTab")
        private void refresh(String s) {
            received.add(s);
        }
    }

    @Before
    public void setUp() throws Exception {
        server = AppHarness.server();
        app = RuntimeEnvironment.getApplication();
        // LocationHelper is a process-wide singleton; each test has a new application
        Field instance = LocationHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /**
     * Types the raw password and clicks without waiting, so each test waits for its own outcome.
     */
    private LoginActivity signIn(String username, String password) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.edittext_username)).setText(username);
        ((EditText) activity.findViewById(R.id.edittext_passwrod)).setText(password);
        activity.findViewById(R.id.button_login).performClick();
        return activity;
    }

    /**
     * Matches the exact path of any request recorded since the last reset.
     */
    private boolean requested(String path) {
        for (Req r : server.requests()) {
            if (r.path.equals(path)) return true;
        }
        return false;
    }

    @Test
    public void signInStoresTheUserAndCloses() {
        TabRefresh tabs = new TabRefresh();
        // Registered before the click so the event sent on success is not missed.
        EventBus.getDefault().register(tabs);
        LoginActivity activity = signIn("13812345678", "123456");
        AppHarness.waitFor(() -> activity.isFinishing() && !tabs.received.isEmpty());
        EventBus.getDefault().unregister(tabs);

        SharedPreferences prefs = app.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        // The stored token maps back to user "1" in the server's store, so it is the token the
        // server issued for this sign-in.
        assertEquals("1", server.store.userIdForToken(prefs.getString("token", "")));
        assertEquals("1", prefs.getString("userid", ""));
        assertEquals("张工", prefs.getString("nickname", ""));
        // The stored password is not the typed "123456" but the value that ApiClientTest sends to
        // the login endpoint for the same user.
        assertEquals("e14fcd72fc01736928c70c08a0328de5", prefs.getString("password", ""));
        assertEquals(app.getString(R.string.LoginSuccess), ShadowToast.getTextOfLatestToast());
        assertEquals("scuccessLogin", tabs.received.get(0));
        // no fix yet, so no location report ("nullnullnull") goes out
        assertFalse(requested("/appcustom/api/location/upload"));
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStays() {
        LoginActivity activity = signIn("13812345678", "654321");
        AppHarness.waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        // The empty default means nothing was written to "userinfo".
        assertEquals("", app.getSharedPreferences("userinfo", Context.MODE_PRIVATE).getString("token", ""));
    }

    @Test
    public void unreadableLoginReplyShowsTheNetworkErrorAndStays() {
        // A non-JSON body, which LoginPresenter.parseLoginResponse turns into null; the screen
        // reports that as NetError.
        server.route("/appcustom/api/user/login", req -> "<html>");
        LoginActivity activity = signIn("13812345678", "123456");
        AppHarness.waitFor(() -> app.getString(R.string.NetError).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void emptyFieldSendsNothing() {
        // The empty password is refused before any request, so one idle of the main looper is
        // enough to see the toast.
        signIn("13812345678", "");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("输入不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(requested("/appcustom/api/user/login"));
    }

    @Test
    public void locationReportReachesTheServerAndSignOutClosesIt() throws Exception {
        // Without these grants the helper cannot read the last known location.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(31.23);
        fix.setLongitude(121.47);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
        Address address = new Address(Locale.CHINA);
        address.setAdminArea("上海市");
        address.setLocality("上海市");
        address.setSubLocality("黄浦区");
        address.setThoroughfare("南京东路");
        address.setSubThoroughfare("100号");
        ShadowAddressGeocoder.addresses = Collections.singletonList(address);
        // Stores the sign-in in prefs so the upload carries this username.
        AppHarness.signIn(app, "13812345678");

        LocationHelper.getInstance(app).startLocation();
        AppHarness.waitFor(() -> server.store.array("locations").length() > 0);
        JSONObject record = server.store.array("locations").getJSONObject(0);
        assertEquals("13812345678", record.getString("username"));
        assertEquals("上海市", record.getString("province"));
        assertEquals("上海市", record.getString("city"));
        // The address joins sub-locality, thoroughfare and sub-thoroughfare with no separators and
        // leaves province and city out: "黄浦区" + "南京东路" + "100号".
        assertEquals("黄浦区南京东路100号", record.getString("address"));

        // the record id comes back with the upload's reply; sign-out then closes the record
        Field recordId = LocationHelper.class.getDeclaredField("recordId");
        recordId.setAccessible(true);
        // recordId is set only when the upload's reply arrives; release before that would have no
        // record to close.
        AppHarness.waitFor(() -> get(recordId) != null);
        LocationHelper.getInstance(app).release();
        // Relies on record being the store's own object, so the server's change to "open" shows up
        // here.
        AppHarness.waitFor(() -> !record.optBoolean("open"));
    }

    @Test
    public void newerVersionOffersTheUpdateAndDownloadsIt() throws Exception {
        LoginActivity host = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The stored version matches the app's own at first, so the check ends without a
        // CustomDialog.
        new UpDateManger(host).checkUpdate();
        AppHarness.waitFor(() -> requested("/appcustom/api/version/check"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog() instanceof CustomDialog); // same version: no dialog

        // The key is spelled "verison" as the server sends it; raising it makes the next check see
        // a newer version.
        server.store.object("version").put("verison", 6);
        new UpDateManger(host).checkUpdate();
        AppHarness.waitFor(() -> ShadowDialog.getLatestDialog() instanceof CustomDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("发现新版本", ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
        assertEquals("1.修复已知问题\n2.优化检索速度\n", ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString());
        // The positive button starts the download and shows a progress dialog, which becomes the
        // latest dialog.
        dialog.findViewById(R.id.dialog_positive).performClick();
        AppHarness.waitFor(() -> "下载完成".equals(ShadowToast.getTextOfLatestToast()));
        Dialog popup = ShadowDialog.getLatestDialog();
        AppHarness.waitFor(() -> !popup.isShowing()); // closed when the progress reaches 100
        assertTrue(requested("/appcustom/resources/aosm.apk"));
    }

    @Test
    public void failedUpdateDownloadClosesTheProgressAndSaysSo() throws Exception {
        // Throwing in the route makes the download request fail.
        server.route("/appcustom/resources/aosm.apk", req -> {
            throw new IllegalStateException();
        });
        server.store.object("version").put("verison", 6);
        new UpDateManger(Robolectric.buildActivity(LoginActivity.class).setup().get()).checkUpdate();
        AppHarness.waitFor(() -> ShadowDialog.getLatestDialog() instanceof CustomDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
        // Captured right after the click, so it is the progress dialog that must close when the
        // failure is reported.
        Dialog popup = ShadowDialog.getLatestDialog();
        AppHarness.waitFor(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(popup.isShowing());
    }

    /**
     * Reads the field from whatever LocationHelper instance getInstance returns at call time.
     */
    private static String get(Field field) {
        try {
            return (String) field.get(LocationHelper.getInstance(RuntimeEnvironment.getApplication()));
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void goingOfflineWarns() {
        // Built first so a screen is running when the connectivity broadcast arrives.
        Robolectric.buildActivity(LoginActivity.class).setup();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The disconnected state must be set before the broadcast so the app reads it as offline.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppHarness.waitFor(() -> "当前手机无网络，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
    }
}
