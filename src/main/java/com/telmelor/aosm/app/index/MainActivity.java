/*
 * Main screen that hosts five page fragments in one container and switches among them with a
 * bottom navigation bar: it hides every page, then shows the chosen one or adds it on first use.
 * onCreate records a keyboard threshold and picks up any fragments the fragment manager restored.
 * It then opens the library page, signs in with stored credentials, checks for updates and asks
 * for coarse location access; a grant starts LocationHelper. Layout changes of the root hide the
 * bar while the soft keyboard is open. onResume opens LoginActivity whenever no token is found,
 * and back must be pressed twice within two seconds to leave.
 */
package com.telmelor.aosm.app.index;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.hjq.toast.ToastUtils;
import com.telmelor.aosm.R;
import com.telmelor.aosm.app.discover.DiscoverFragment;
import com.telmelor.aosm.app.location.LocationHelper;
import com.telmelor.aosm.app.login.LoginActivity;
import com.telmelor.aosm.app.login.LoginPresenter;
import com.telmelor.aosm.app.mine.MineFragment;
import com.telmelor.aosm.app.patent.patent_index_fragment.PatentSearchFragment;
import com.telmelor.aosm.app.projectlibrary.ProjectlibraryFragment;
import com.telmelor.aosm.app.qa.QuestionFragment;
import com.telmelor.aosm.lib.base.mvpbase.BaseView;
import com.telmelor.aosm.lib.base.mvpbase.MvpActivity;
import com.telmelor.aosm.lib.base.util.DeviceUtils;
import com.telmelor.aosm.lib.base.util.LogUtils;
import com.telmelor.aosm.lib.base.util.PermissionUtils;
import com.telmelor.aosm.lib.base.widget.KeyboardResizer;

import java.util.Map;

import rx.Subscriber;

public class MainActivity extends MvpActivity<LoginInfoPresenter> implements View.OnLayoutChangeListener, LoginInfoView {
    /**
     * Tab codes for switchTab. Their values do not follow the order of the menu items; only the
     * listener's switch maps items to codes.
     */
    private static final int TAB_SEARCH = 0;
    private static final int TAB_LIBRARY = 1;
    private static final int TAB_NEWS = 2;
    private static final int TAB_MINE = 3;
    private static final int TAB_QUESTION = 4;
    private FrameLayout containerLayout;
    private RelativeLayout rootLayout;
    private BottomNavigationView bottomNavigation;
    private PatentSearchFragment searchFragment;
    private ProjectlibraryFragment libraryFragment;
    private DiscoverFragment discoverFragment;
    private MineFragment mineFragment;
    private QuestionFragment questionFragment;
    private int currentTab;
    private String token;
    private float density;
    private int screenHeight = 0;
    /**
     * When the root's bottom edge moves by more than this many pixels in one layout change, the
     * move is read as the soft keyboard opening or closing.
     */
    private int keyboardThreshold = 0;
    private int previousTab = TAB_SEARCH;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        KeyboardResizer.attach(this);
        density = getResources().getDisplayMetrics().density;
        screenHeight = getWindowManager().getDefaultDisplay().getHeight();
        // One third of the display height. Example: a 1920-pixel display gives 640.
        keyboardThreshold = screenHeight / 3;
        initViews();
        // Must run before switchTab. After recreation the fragment manager already holds the
        // tagged fragments, and without picking them up here switchTab would add a second library
        // page.
        restoreFragments();
        switchTab(TAB_LIBRARY);
        // switchTab does not touch the menu, so the library item is checked here to keep the bar
        // in step with the page that is shown.
        bottomNavigation.getMenu().findItem(R.id.action_lib).setChecked(true);
        login();
        checkUpdate();
        requestLocationPermission();
    }

    private void login() {
        // Signs in with the username and password kept in prefs, passing empty strings when none
        // are stored.
        ApiClient.getInstance().login(prefs.getString("username", ""), prefs.getString("password", ""), new Subscriber() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Object o) {
                // The reply is cast to String, so any other type would throw ClassCastException
                // here.
                handleLoginResponse((String) o);
            }

            public void handleLoginResponse(String response) {
                Map<String, String> loginResponse = LoginPresenter.parseLoginResponse(response);
                // A null parse result leaves any saved token as it was. onError is empty, so a
                // failed request changes nothing either.
                if (loginResponse != null) {
                    prefsEditor.putString("token", loginResponse.get("token")).commit();
                }
            }
        });
    }

    private void requestLocationPermission() {
        PermissionUtils.requestPermission(this, 2, new String[]{"android.permission.ACCESS_COARSE_LOCATION"}, new PermissionUtils.PermissionCallback() {
            @Override
            public void onGranted() {
                // The application context is passed because the helper is a singleton that keeps
                // the first context it receives.
                LocationHelper.getInstance(getApplicationContext()).startLocation();
            }

            @Override
            public void onDenied() {
                PermissionUtils.openAppSettings(context);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Hands every result to PermissionUtils, which was given request code 2 in
        // requestLocationPermission, before the default handling runs.
        PermissionUtils.handlePermissionResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void initViews() {
        bottomNavigation = findViewById(R.id.bottom_navigation);
        BottomNavigationHelper.disableShiftMode(bottomNavigation);
        bottomNavigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.action_search:
                        switchTab(TAB_SEARCH);
                        break;
                    case R.id.action_lib:
                        switchTab(TAB_LIBRARY);
                        break;
                    case R.id.action_news:
                        switchTab(TAB_NEWS);
                        break;
                    case R.id.action_question:
                        switchTab(TAB_QUESTION);
                        break;
                    case R.id.action_mine:
                        switchTab(TAB_MINE);
                        break;
                }
                // Returning true marks the tapped item as selected. An id not listed also returns
                // true but switches no page.
                return true;
            }
        });
        containerLayout = findViewById(R.id.index_contain);
        rootLayout = findViewById(R.id.index_root);
        // Every layout change of the root now reaches onLayoutChange, which shows or hides the
        // bottom bar.
        rootLayout.addOnLayoutChangeListener(this);
    }

    private void restoreFragments() {
        // Each tag is the class name, the same tag switchTab uses when adding, so each lookup
        // yields the restored instance or null.
        searchFragment = (PatentSearchFragment) getSupportFragmentManager().findFragmentByTag(PatentSearchFragment.class.getName());
        libraryFragment = (ProjectlibraryFragment) getSupportFragmentManager().findFragmentByTag(ProjectlibraryFragment.class.getName());
        discoverFragment = (DiscoverFragment) getSupportFragmentManager().findFragmentByTag(DiscoverFragment.class.getName());
        mineFragment = (MineFragment) getSupportFragmentManager().findFragmentByTag(MineFragment.class.getName());
        questionFragment = (QuestionFragment) getSupportFragmentManager().findFragmentByTag(QuestionFragment.class.getName());
    }

    /**
     * Hides every page that exists; pages not yet created are null and skipped.
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (searchFragment != null) {
            transaction.hide(searchFragment);
        }
        if (questionFragment != null) {
            transaction.hide(questionFragment);
        }
        if (libraryFragment != null) {
            transaction.hide(libraryFragment);
        }
        if (discoverFragment != null) {
            transaction.hide(discoverFragment);
        }
        if (mineFragment != null) {
            transaction.hide(mineFragment);
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    private void switchTab(int tab) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Hiding everything first leaves only the chosen page visible after commit. An unknown tab
        // value leaves every page hidden.
        hideFragments(transaction);
        currentTab = tab;
        switch (tab) {
            case TAB_SEARCH:
                // Each page is created on its first visit and only shown afterwards, so it keeps
                // its state across switches.
                if (searchFragment == null) {
                    searchFragment = new PatentSearchFragment();
                    transaction.add(R.id.index_contain, searchFragment, PatentSearchFragment.class.getName());
                } else {
                    transaction.show(searchFragment);
                }
                break;
            case TAB_LIBRARY:
                if (libraryFragment == null) {
                    libraryFragment = new ProjectlibraryFragment();
                    transaction.add(R.id.index_contain, libraryFragment, ProjectlibraryFragment.class.getName());
                } else {
                    transaction.show(libraryFragment);
                }
                break;
            case TAB_NEWS:
                if (discoverFragment == null) {
                    discoverFragment = new DiscoverFragment();
                    transaction.add(R.id.index_contain, discoverFragment, DiscoverFragment.class.getName());
                } else {
                    transaction.show(discoverFragment);
                }
                break;
            case TAB_MINE:
                if (mineFragment == null) {
                    mineFragment = new MineFragment();
                    transaction.add(R.id.index_contain, mineFragment, MineFragment.class.getName());
                } else {
                    transaction.show(mineFragment);
                }
                break;
            case TAB_QUESTION:
                if (questionFragment == null) {
                    questionFragment = new QuestionFragment();
                    transaction.add(R.id.index_contain, questionFragment, QuestionFragment.class.getName());
                } else {
                    transaction.show(questionFragment);
                }
                break;
        }
        transaction.commit();
    }

    private long lastBackPressTime = 0;

    @Override
    public void onBackPressed() {
        long pressTime = System.currentTimeMillis();
        // Example: a press at 10000 ms shows the toast and stores 10000. A press at 11500 ms is
        // 1500 ms later, under 2000, so the activity closes. A press at 12500 ms would instead
        // show the toast again and start a new window.
        if (pressTime - lastBackPressTime < 2000) {
            super.onBackPressed();
        } else {
            ToastUtils.show("再按一次退出");
            lastBackPressTime = pressTime;
        }
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // An oldBottom or bottom of 0 marks a pass with no real previous or current size, and such
        // passes are ignored. Example with a threshold of 640: bottom falling from 1920 to 1100 is
        // a change of 820, so the bar is hidden; rising back by 820 shows it again. Changes of 640
        // or less leave the bar as it is.
        if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom > keyboardThreshold)) {
            bottomNavigation.setVisibility(View.GONE);
        } else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom > keyboardThreshold)) {
            bottomNavigation.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so coming back from LoginActivity without a token opens it
        // again. This activity stays underneath it.
        if (TextUtils.isEmpty(DeviceUtils.getToken(context))) {
            startActivity(new Intent(context, LoginActivity.class));
        }
    }

    public void checkUpdate() {
        new UpDateManger(context).checkUpdate();
    }

    @Override
    public void showLoginInfoUploaded(String result) {
        LogUtils.log(result);
        // Only the token field changes here; nothing is written to preferences.
        token = SpeechResultParser.parseResult(result);
    }

    @Override
    public void showLoginInfoUploadError(String result) {
        LogUtils.log(result);
    }

    @Override
    public BaseView getPageView() {
        return this;
    }
}
