/*
 * Drives the "mine" area under Robolectric against the StubServer from AppHarness, checking both
 * what the user sees (texts, toasts, dialogs, started activities) and what the server recorded
 * (its request log and its store). Most tests sign in through AppHarness first, and the screens
 * and assertions read the session back from the "userinfo" preferences. The helpers count and last
 * scan the request log by API path, and AppHarness.waitFor polls until asynchronous replies have
 * been handled. A test that changes state usually checks it in three places: the toast, the local
 * preferences and the server store.
 */
package com.telmelor.aosm.app.mine;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telmelor.aosm.AppHarness;
import com.telmelor.aosm.R;
import com.telmelor.aosm.app.index.ApiClient;
import com.telmelor.aosm.app.index.MainActivity;
import com.telmelor.aosm.app.index.folder.Folder;
import com.telmelor.aosm.app.location.LocationHelper;
import com.telmelor.aosm.app.login.LoginActivity;
import com.telmelor.aosm.app.mine.folder.FolderEditAdapter;
import com.telmelor.aosm.app.news.newsdetails.NewsDetailActivity;
import com.telmelor.aosm.app.patent.patentdetials.collection.CollectionListActivity;
import com.telmelor.aosm.app.qa.MyQuestionActivity;
import com.telmelor.aosm.lib.base.crypto.PasswordEncryptor;
import com.telmelor.aosm.lib.base.news.NewsBean;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.telmelor.aosm.server.Req;
import com.telmelor.aosm.server.StubServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;

import rx.Subscriber;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MineTest {
    /**
     * Server whose requests() log and store the assertions inspect; setUp fetches it again before
     * each test.
     */
    private StubServer server;
    private Context app;

    @Before
    public void setUp() {
        server = AppHarness.server();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * The "userinfo" preferences file, where the tests find the token, userid, nickname, password
     * hash and headUri; clearing it is how one test signs the user out.
     */
    private SharedPreferences prefs() {
        return app.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
    }

    /**
     * Matches by exact equality with "/appcustom/api/" plus the given path, so
     * count("user/headImg") counts only requests to "/appcustom/api/user/headImg". It walks a copy
     * of the log, so requests recorded while counting are not iterated.
     */
    private int count(String path) {
        int n = 0;
        for (Req req : new ArrayList<>(server.requests())) {
            n += req.path.equals("/appcustom/api/" + path) ? 1 : 0;
        }
        return n;
    }

    /**
     * Because found is overwritten on every match, the result is the latest matching request in
     * log order, or null when nothing matched.
     */
    private Req last(String path) {
        Req found = null;
        for (Req req : new ArrayList<>(server.requests())) {
            found = req.path.equals("/appcustom/api/" + path) ? req : found;
        }
        return found;
    }

    /**
     * Taps the title bar's right-hand button, which the edit screens use to submit, then idles the
     * main looper so posted work and toasts run before the caller asserts.
     */
    private static void clickRight(Activity activity) {
        activity.findViewById(R.id.title_right).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Robolectric removes the intent it returns from the queue of started activities, so
     * successive calls report successive starts; null means nothing was started or the intent had
     * no component.
     */
    private static String nextStarted(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null || intent.getComponent() == null ? null : intent.getComponent().getClassName();
    }

    /** The main screen with its mine tab chosen in the bottom navigation. */
    private FragmentActivity showTab() {
        // setup() takes the activity through create, start and resume; the looper is then idled so
        // that selecting the mine item has committed its fragment before any views are looked up.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.action_mine);
        shadowOf(getMainLooper()).idle();
        return main;
    }

    @Test
    public void theTabShowsTheUserWithTheAvatarFromTheServerAndOpensEachRow() {
        // The phone number picks the account: the later assertions expect nickname 张工 and user id
        // "1" for 13812345678.
        AppHarness.signIn(app, "13812345678");
        FragmentActivity host = showTab();
        // The avatar request is waited for before anything is checked, and its token parameter
        // must equal the token held in preferences.
        AppHarness.waitFor(() -> count("user/headImg") == 1);
        assertEquals("张工", ((TextView) host.findViewById(R.id.user_nickname)).getText().toString());
        assertEquals(prefs().getString("token", ""), last("user/headImg").param("token"));

        // rows and screens are parallel arrays: tapping rows[i] must start screens[i]. The loop
        // depends on nextStarted consuming each intent, so every check sees only the start caused
        // by its own tap.
        int[] rows = {R.id.my_question, R.id.personal_aboutus, R.id.personal_collection, R.id.personal_setting, R.id.personal_feedback};
        String[] screens = {MyQuestionActivity.class.getName(), AboutusActivity.class.getName(), CollectionActivity.class.getName(),
                SettingActivity.class.getName(), FeedBackActivity.class.getName()};
        for (int i = 0; i < rows.length; i++) {
            host.findViewById(rows[i]).performClick();
            assertEquals(screens[i], nextStarted(host));
        }
    }

    @Test
    public void withoutANicknameTheTabMasksTheUserNameAndSignedOutItShowsThePlaceholder() {
        // For this account the tab shows the user name masked: 13900000002 keeps its first three
        // and last four digits and becomes 139****0002.
        AppHarness.signIn(app, "13900000002");
        FragmentActivity host = showTab();
        assertEquals("139****0002", ((TextView) host.findViewById(R.id.user_nickname)).getText().toString());

        // With the session cleared, a newly built main screen shows the placeholder 用户名 instead of
        // a name.
        prefs().edit().clear().commit();
        FragmentActivity signedOut = showTab();
        assertEquals("用户名", ((TextView) signedOut.findViewById(R.id.user_nickname)).getText().toString());
    }

    @Test
    public void aNewAvatarFromThePickerIsUploadedShownAndStored() throws Exception {
        AppHarness.signIn(app, "13812345678");
        // A MediaStore row is inserted, and a real 40 by 30 PNG is written at the DATA path the
        // resolver assigned to it, so the picker has an actual image file to list and to upload.
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.Media.DISPLAY_NAME, "photo.png");
        row.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        Uri picture = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        try (Cursor cursor = app.getContentResolver().query(picture, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            cursor.moveToFirst();
            File file = new File(cursor.getString(0));
            // The parent directory of the assigned path is created first, because ImageIO.write
            // cannot create it.
            file.getParentFile().mkdirs();
            ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", file);
        }
        // The media permission is granted up front so that permission checks on the album path
        // pass.
        shadowOf((Application) app).grantPermissions("android.permission.READ_MEDIA_IMAGES");
        FragmentActivity host = showTab();

        host.findViewById(R.id.user_avatar).performClick();
        // Tapping the avatar opens a popup; choosing the album must dismiss it and start
        // ImageGridActivity for a result.
        PopupWindow popup = shadowOf((Application) app).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.headimg_select_album).performClick();
        assertFalse(popup.isShowing());
        ShadowActivity.IntentForResult pick = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(ImageGridActivity.class.getName(), pick.intent.getComponent().getClassName());
        // The picker is built from the captured intent, and its grid is the second child of the
        // layout root. Clicking position 1 selects an image, and the picker's result code and
        // intent are then handed to the host through receiveResult.
        ImageGridActivity picker = Robolectric.buildActivity(ImageGridActivity.class, pick.intent).setup().get();
        ViewGroup pickerRoot = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ((GridView) pickerRoot.getChildAt(1)).performItemClick(null, 1, 1);
        shadowOf(host).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        // The stored headUri no longer ending in "/1.png" means the upload reply has been stored.
        // The upload must carry the session token and a non-empty "file" part.
        AppHarness.waitFor(() -> !prefs().getString("headUri", "").endsWith("/1.png"));
        Req upload = last("user/uploadHeadImg");
        assertEquals(prefs().getString("token", ""), upload.param("token"));
        assertTrue(upload.files.get("file").length > 0);
        assertEquals("http://" + server.store.user("1").optString("headUri"), prefs().getString("headUri", ""));
    }

    @Test
    public void changingThePasswordChecksTheFieldsAndStoresTheNewHash() {
        AppHarness.signIn(app, "13900000002");
        ChangePasswordActivity activity = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        // With both fields empty the empty-input toast appears; with two different texts the
        // mismatch toast appears; in neither case is a changePassword request sent.
        clickRight(activity);
        assertEquals("输入不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.changpassword_ed)).setText("newpass1");
        ((EditText) activity.findViewById(R.id.rechangpassword_ed)).setText("newpass2");
        clickRight(activity);
        assertEquals("两次输入密码不一致", ShadowToast.getTextOfLatestToast());
        assertEquals(0, count("user/changePassword"));

        ((EditText) activity.findViewById(R.id.rechangpassword_ed)).setText("newpass1");
        clickRight(activity);
        // The activity finishing is the sign that the reply has been handled, so the toast and the
        // stored values can be checked afterwards.
        AppHarness.waitFor(activity::isFinishing);
        assertEquals(app.getString(R.string.changeSuccess), ShadowToast.getTextOfLatestToast());
        // Both the local preferences and the server's record of user "2" hold PasswordEncryptor's
        // hash of the new text, not the text itself.
        String hash = PasswordEncryptor.encrypt("newpass1");
        assertEquals(hash, prefs().getString("password", ""));
        assertEquals(hash, server.store.user("2").optString("password"));

        // The subscriber callbacks hand the replies to the test thread through these holders, and
        // waitFor polls until both have been set.
        AtomicReference<String> oldLogin = new AtomicReference<>();
        AtomicReference<String> newLogin = new AtomicReference<>();
        // Signing in with a hash other than the new one must now fail while the new hash succeeds,
        // which shows that the server replaced the stored credential.
        ApiClient.getInstance().login("13900000002", "e9a5b934db6905019371cfe0d9a9ede8", into(oldLogin));
        ApiClient.getInstance().login("13900000002", hash, into(newLogin));
        AppHarness.waitFor(() -> oldLogin.get() != null && newLogin.get() != null);
        assertTrue(oldLogin.get().contains("\"success\":false"));
        assertTrue(newLogin.get().contains("\"success\":true"));
    }

    /**
     * Adapts a holder into a Subscriber. onError stores "error: " plus the exception, so the wait
     * also ends when a call fails, and the contains check then fails instead of the test hanging.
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
    public void changingTheNicknameStoresItAndTheTabShowsIt() {
        AppHarness.signIn(app, "13900000002");
        ChangeNickArctivity activity = Robolectric.buildActivity(ChangeNickArctivity.class).setup().get();
        // Submitting an empty nickname must send no updateNickName request.
        clickRight(activity);
        assertEquals(0, count("user/updateNickName"));

        ((EditText) activity.findViewById(R.id.changenickname_ed)).setText("李工");
        clickRight(activity);
        AppHarness.waitFor(activity::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // The new nickname is kept both in the preferences and in the server's record of user "2".
        assertEquals("李工", prefs().getString("nickname", ""));
        assertEquals("李工", server.store.user("2").optString("nickname"));
    }

    @Test
    public void signingOutAsksFirstThenEndsTheSessionAndOpensTheSignInScreen() throws Exception {
        AppHarness.signIn(app, "13812345678");
        // The token is read before signing out because the preferences value is cleared by the
        // sign-out.
        String token = prefs().getString("token", "");
        // An open location record is created first, so the test can check that signing out closes
        // it.
        openLocationRecord();
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        activity.findViewById(R.id.manage_changepassword).performClick();
        assertEquals(ChangePasswordActivity.class.getName(), nextStarted(activity));
        activity.findViewById(R.id.manage_changenickname).performClick();
        assertEquals(ChangeNickArctivity.class.getName(), nextStarted(activity));

        // Logout first asks for confirmation; button1 is the dialog's positive button, and only
        // after it is tapped is the logout request sent.
        activity.findViewById(R.id.button_logout).performClick();
        shadowOf(getMainLooper()).idle();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("是否退出登录", ((TextView) confirm.findViewById(android.R.id.title)).getText().toString());
        confirm.findViewById(android.R.id.button1).performClick();
        AppHarness.waitFor(activity::isFinishing);

        assertEquals(token, last("user/logout").param("token"));
        // After sign-out the server no longer maps the old token, the local token and userid
        // become "", and the sign-in screen starts.
        assertNull(server.store.userIdForToken(token));
        assertEquals("", prefs().getString("token", ""));
        assertEquals("", prefs().getString("userid", ""));
        assertEquals(LoginActivity.class.getName(), nextStarted(activity));
        // The location record is closed asynchronously, so it is waited for on its own.
        AppHarness.waitFor(() -> !server.store.array("locations").optJSONObject(0).optBoolean("open"));
    }

    @Test
    public void aFailedSignOutSaysSoAndKeepsTheSession() {
        AppHarness.signIn(app, "13812345678");
        // The logout route throws, so the request fails; the screen must show the NetError toast,
        // stay open and keep the token.
        server.route("/appcustom/api/user/logout", req -> {
            throw new IllegalStateException();
        });
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        activity.findViewById(R.id.button_logout).performClick();
        shadowOf(getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        AppHarness.waitFor(() -> app.getString(R.string.NetError).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        assertFalse(prefs().getString("token", "").isEmpty());
    }

    /** A fix of the device's position reported to the server, as the app does after signing in. */
    private void openLocationRecord() throws Exception {
        // The LocationHelper singleton is reset through reflection so that getInstance builds a
        // new helper with this test's application and permissions.
        Field instance = LocationHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // Location permissions, a last-known GPS fix and a geocoder result for that fix are
        // prepared before startLocation, so it has both a position and an address to upload.
        shadowOf((Application) app).grantPermissions("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION");
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.23);
        fix.setLongitude(121.47);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        Address address = new Address(Locale.CHINA);
        address.setAdminArea("上海市");
        address.setLocality("上海市");
        address.setSubLocality("黄浦区");
        address.setThoroughfare("中山东一路");
        address.setSubThoroughfare("1号");
        shadowOf(new Geocoder(app)).setFromLocation(Collections.singletonList(address));
        LocationHelper.getInstance(app).startLocation();
        // Returns once exactly one upload has been recorded and the server's first location record
        // is marked open.
        AppHarness.waitFor(() -> count("location/upload") == 1);
        AppHarness.waitFor(() -> server.store.array("locations").optJSONObject(0).optBoolean("open"));
    }

    @Test
    public void feedbackRefusesAnEmptyTextAndSendsWhatTheUserWrote() throws Exception {
        AppHarness.signIn(app, "13812345678");
        FeedBackActivity activity = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        // Empty feedback is refused with a toast and no feedback request is sent.
        clickRight(activity);
        assertEquals("反馈内容不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(0, count("user/feedback"));

        ((EditText) activity.findViewById(R.id.feedback_ed)).setText("希望增加导出功能");
        clickRight(activity);
        AppHarness.waitFor(activity::isFinishing);
        assertEquals("提交成功，感谢您的反馈", ShadowToast.getTextOfLatestToast());
        // The stored feedback carries the text and user id "1", the account signed in as
        // 13812345678.
        JSONObject stored = server.store.array("mine_feedback").getJSONObject(0);
        assertEquals("希望增加导出功能", stored.getString("content"));
        assertEquals("1", stored.getString("userId"));
    }

    @Test
    public void aboutUsShowsItsPageAndGoesBack() {
        // No sign-in is needed; the page shows the mine_aboutus_text string, and title_back
        // finishes the activity.
        AboutusActivity activity = Robolectric.buildActivity(AboutusActivity.class).setup().get();
        assertEquals(app.getString(R.string.mine_aboutus_text), ((TextView) activity.findViewById(R.id.aboutus_text)).getText().toString());
        activity.findViewById(R.id.title_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void foldersParseFromTheServersShape() {
        // Each entry under data holds a folder object (id, folderName) next to its collectSize. A
        // reply whose success is false gives an empty list, not null.
        List<Folder> folders = FolderEditAdapter.parseFolders(
                "{\"success\":true,\"data\":[{\"folder\":{\"id\":\"7\",\"folderName\":\"电池\"},\"collectSize\":\"3\"}]}");
        assertEquals(1, folders.size());
        assertEquals("7", folders.get(0).getId());
        assertEquals("电池", folders.get(0).getFolderName());
        assertEquals("3", folders.get(0).getCollectSize());
        assertTrue(FolderEditAdapter.parseFolders("{\"success\":false}").isEmpty());
    }

    @Test
    public void favouritesListTheFoldersDeleteTheTickedOnesAndOpenSavedNews() throws Exception {
        AppHarness.signIn(app, "13812345678");
        // ANDROID_ID is set to "device-1", and a saved news item is stored under that token, so
        // the news page of the favourites screen has one entry for this device.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        server.store.array("news_favorites").put(new JSONObject().put("token", "device-1").put("consultId", "n1001").put("typeStr", "consult"));
        CollectionActivity activity = Robolectric.buildActivity(CollectionActivity.class).setup().get();
        ListView folders = activity.findViewById(R.id.collect_folder_listview);
        // The folder list is filled from the server reply, so the test waits for its two rows.
        AppHarness.waitFor(() -> folders.getAdapter().getCount() == 2);

        // Outside edit mode, tapping a folder opens CollectionListActivity with that folder's id,
        // here "f1".
        folders.performItemClick(null, 0, 0);
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(CollectionListActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("f1", open.getStringExtra("folderIds"));

        // The edit label switches between 编辑 and 完成. In edit mode, tapping row 1 ticks it; tapping
        // 完成 then deletes the ticked folders, so the request names "f2", the list drops to one row
        // and the server keeps one folder.
        TextView edit = activity.findViewById(R.id.tv_edit_folder);
        edit.performClick();
        assertEquals("完成", edit.getText().toString());
        folders.performItemClick(null, 1, 1);
        edit.performClick();
        assertEquals("编辑", edit.getText().toString());
        AppHarness.waitFor(() -> folders.getAdapter().getCount() == 1);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals("f2", last("collect/deleteFolders").param("folderIds"));
        assertEquals(1, server.store.array("details_folders").length());

        ((ViewPager) activity.findViewById(R.id.collection_viewpager)).setCurrentItem(1);
        shadowOf(getMainLooper()).idle();
        assertEquals(View.INVISIBLE, edit.getVisibility());
        AppHarness.waitFor(() -> activity.findViewById(R.id.collect_news_listview) != null
                && ((ListView) activity.findViewById(R.id.collect_news_listview)).getAdapter().getCount() == 1);
        ((ListView) activity.findViewById(R.id.collect_news_listview)).performItemClick(null, 0, 0);
        Intent article = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("n1001", article.getStringExtra("newsId"));
        assertEquals("374", article.getStringExtra("lanmuid"));
    }

    @Test
    public void savedNewsParseWithTheirColumns() {
        // columns is an out-parameter: parseNews appends each item's columnsId to it while
        // building the beans. Text that is not JSON gives an empty list.
        List<String> columns = new ArrayList<>();
        List<NewsBean> news = CollectNewsFragment.parseNews(
                "{\"success\":true,\"data\":[{\"id\":\"n1\",\"title\":\"标题\",\"contentUrl\":\"a/b.html\",\"typeStr\":\"consult\",\"columnsId\":\"374\"}]}", columns);
        assertEquals("n1", news.get(0).getId());
        assertEquals("a/b.html", news.get(0).getContentUrl());
        assertEquals("consult", news.get(0).getTypeStr());
        assertEquals("374", columns.get(0));
        assertTrue(CollectNewsFragment.parseNews("not json", columns).isEmpty());
    }
}
