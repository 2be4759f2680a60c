/*
 * Drives the launcher and main screens with StubServer answering. It covers the hand-off from the
 * welcome screen, the forced sign-in and the silent token refresh, the bottom tabs and how they
 * survive recreation, and the start-up checks, back-press exit and keyboard handling. Tests that
 * need a user write the sign-in straight into the "userinfo" prefs through AppHarness.signIn.
 * tearDown waits until requests stop, so replies to one test do not land in the next.
 */
package com.telmelor.aosm.app.index;

import android.content.Context;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.view.View;

import com.telmelor.aosm.AppHarness;
import com.telmelor.aosm.R;
import com.telmelor.aosm.app.discover.DiscoverFragment;
import com.telmelor.aosm.app.login.LoginActivity;
import com.telmelor.aosm.app.mine.MineFragment;
import com.telmelor.aosm.app.patent.patent_index_fragment.PatentSearchFragment;
import com.telmelor.aosm.app.projectlibrary.ProjectlibraryFragment;
import com.telmelor.aosm.app.qa.QuestionFragment;
import com.telmelor.aosm.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private StubServer server;
    private Context context;

    @Before
    public void setUp() {
        server = AppHarness.server();
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        AppHarness.settle(server);
    }

    /**
     * Suffix match, so the path prefix the client uses does not matter.
     */
    private boolean called(String path) {
        return server.requests().stream().anyMatch(r -> r.path.endsWith(path));
    }

    @Test
    public void welcomeOpensTheMainScreenAndFinishes() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        AppHarness.waitFor(welcome::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutATokenTheMainScreenAsksToSignInAndTheLibraryReloadsAfterwards() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Read without waiting: with no token, the launch is already recorded when setup returns.
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((android.widget.EditText) login.findViewById(R.id.edittext_username)).setText("13812345678");
        ((android.widget.EditText) login.findViewById(R.id.edittext_passwrod)).setText("123456");
        // Cleared so the "lib/find" seen afterwards can only come from the reload after sign-in.
        server.requests().clear();
        login.findViewById(R.id.button_login).performClick();
        AppHarness.waitFor(() -> login.isFinishing() && called("lib/find"));
    }

    @Test
    public void silentSignInRefreshesTheTokenAndARefusedOneAsksToSignInAgain() {
        AppHarness.signIn(context, "13812345678");
        String old = prefs().getString("token", "");
        Robolectric.buildActivity(MainActivity.class).setup();
        // Building the main screen with stored credentials signs in again silently and replaces
        // the token.
        AppHarness.waitFor(() -> !prefs().getString("token", "").equals(old));

        // the password no longer matches: the token goes, and the next return opens the sign-in screen, name filled
        prefs().edit().putString("password", "wrong").commit();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        AppHarness.waitFor(() -> prefs().getString("token", "").isEmpty());
        // The sign-in screen opens on resume, once the token has been cleared.
        main.pause().resume();
        assertEquals(LoginActivity.class.getName(), shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The username stays in prefs after the token goes, which is where the field's prefill
        // comes from.
        assertEquals("13812345678", ((android.widget.EditText) login.findViewById(R.id.edittext_username)).getText().toString());
    }

    @Test
    public void eachBottomItemShowsItsTabCreatedOnceAndNoTabsPileUpAfterRecreation() {
        AppHarness.signIn(context, "13812345678");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        BottomNavigationView nav = main.findViewById(R.id.bottom_navigation);
        assertEquals(R.id.action_lib, nav.getSelectedItemId());
        assertTrue(visible(main) instanceof ProjectlibraryFragment);

        int[] items = {R.id.action_search, R.id.action_news, R.id.action_mine, R.id.action_question, R.id.action_lib};
        Class<?>[] tabs = {PatentSearchFragment.class, DiscoverFragment.class, MineFragment.class, QuestionFragment.class,
                ProjectlibraryFragment.class};
        Fragment first = null;
        for (int i = 0; i < items.length; i++) {
            nav.setSelectedItemId(items[i]);
            // Idling commits the fragment transaction that the selection started.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertTrue(tabs[i].isInstance(visible(main)));
            if (i == 0) {
                first = visible(main);
            }
        }
        nav.setSelectedItemId(R.id.action_search);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Same instance, so going back to a tab reuses it instead of creating a new one.
        assertTrue(first == visible(main));
        // Exactly five tab fragments after visiting every item twice or more, so each tab was
        // added once.
        assertEquals(5L, tabCount(main));

        controller.recreate();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Recreation restores the tabs; adding them again would make 10, so the count stays 5.
        assertEquals(5L, tabCount(controller.get()));
    }

    @Test
    public void startChecksForUpdatesAndAsksForTheLocation() {
        AppHarness.signIn(context, "13812345678");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppHarness.waitFor(() -> called("version/check"));
        // Any permission request counts; the test does not say which one.
        assertNotNull(shadowOf(main).getLastRequestedPermission());
    }

    @Test
    public void backTwiceLeavesAndTheKeyboardHidesTheBottomBar() {
        AppHarness.signIn(context, "13812345678");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first back press only warns; the second, right after it, finishes the screen.
        main.onBackPressed();
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());

        View nav = main.findViewById(R.id.bottom_navigation);
        int height = main.getWindowManager().getDefaultDisplay().getHeight();
        // The arguments are the new bottom and then the old bottom. With a display 1920 high, the
        // bottom goes from 1920 to 640, which hides the bar; the reverse call shows it again.
        main.onLayoutChange(nav, 0, 0, 0, height / 3, 0, 0, 0, height);
        assertEquals(View.GONE, nav.getVisibility());
        main.onLayoutChange(nav, 0, 0, 0, height, 0, 0, 0, height / 3);
        assertEquals(View.VISIBLE, nav.getVisibility());
    }

    private android.content.SharedPreferences prefs() {
        return context.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
    }

    private static long tabCount(MainActivity main) {
        // Counts only the five tab types, so other fragments in the manager do not change the
        // number.
        return main.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof PatentSearchFragment
                || f instanceof ProjectlibraryFragment || f instanceof DiscoverFragment || f instanceof MineFragment
                || f instanceof QuestionFragment).count();
    }

    /**
     * Returns the first visible fragment in the manager's order, or null when none is visible.
     */
    private static Fragment visible(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                return f;
            }
        }
        return null;
    }
}
