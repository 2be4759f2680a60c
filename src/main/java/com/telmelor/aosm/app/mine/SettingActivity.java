/*
 * Runs the settings screen: the title's back button closes it, two rows open the password and
 * nickname editors, and the logout button asks for confirmation first. Once the user confirms, the
 * server logout request is sent and the location helper is released. When the server responds, the
 * stored login fields are blanked and committed, the login screen is started and this screen
 * finishes. Each view is found once through findCachedView, which keeps the views in a map keyed
 * by resource id and reuses them on later lookups.
 */
package com.telmelor.aosm.app.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hjq.toast.ToastUtils;
import com.telmelor.aosm.R;
import com.telmelor.aosm.app.index.ApiClient;
import com.telmelor.aosm.app.location.LocationHelper;
import com.telmelor.aosm.app.login.LoginActivity;
import com.telmelor.aosm.lib.base.mvpbase.BaseActivity;
import com.telmelor.aosm.lib.base.util.DeviceUtils;
import com.telmelor.aosm.lib.base.widget.TitleLayout;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnConfirmListener;

import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import rx.Subscriber;

public final class SettingActivity extends BaseActivity {
    /**
     * Maps a view id to the view found for it. It stays null until the first findCachedView call
     * creates it.
     */
    private HashMap _$_findViewCache;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initViews();
    }

    private final void initViews() {
        // Only the title is required. A missing title fails here with an exception, while the rows
        // below are skipped without error when their views are absent.
        TitleLayout tl = (TitleLayout) findCachedView(R.id.setting_title);
        if (tl == null) {
            Intrinsics.throwNpe();
        }
        tl.setBackClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                SettingActivity.this.finish();
            }
        });
        LinearLayout changePasswordRow = (LinearLayout) findCachedView(R.id.manage_changepassword);
        if (changePasswordRow != null) {
            changePasswordRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    SettingActivity activity = SettingActivity.this;
                    // Uses the context field from BaseActivity, not the listener, as the Intent's
                    // source.
                    activity.startActivity(new Intent(activity.context, ChangePasswordActivity.class));
                }
            });
        }
        LinearLayout changeNicknameRow = (LinearLayout) findCachedView(R.id.manage_changenickname);
        if (changeNicknameRow != null) {
            changeNicknameRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    SettingActivity activity = SettingActivity.this;
                    activity.startActivity(new Intent(activity.context, ChangeNickArctivity.class));
                }
            });
        }
        TextView logoutButton = (TextView) findCachedView(R.id.button_logout);
        if (logoutButton != null) {
            logoutButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    new XPopup.Builder(SettingActivity.this.context)
                            .asConfirm("是否退出登录", "", new OnConfirmListener() {
                        @Override
                        public final void onConfirm() {
                            SettingActivity.this.logout();
                            // Runs as soon as the request is sent, so the location helper is
                            // released whether or not the server call succeeds.
                            LocationHelper.getInstance(SettingActivity.this.getApplicationContext()).release();
                        }
                    }).show();
                }
            });
        }
    }

    private final void logout() {
        // Sends the token and username currently held in device storage. Success and failure come
        // back through the Subscriber below.
        ApiClient.getInstance().logout(DeviceUtils.getToken(this.context), DeviceUtils.getUsername(this.context), new Subscriber<String>() {
            @Override
            public void onNext(String response) {
                // The body is not inspected, so any response from the server, whatever its
                // content, clears the local login data.
                handleResponse(response);
            }

            public void handleResponse(@NotNull String s) {
                // clear the stored login data before returning to the login screen
                SettingActivity.this.editor.putString("token", "");
                SettingActivity.this.editor.putString("username", "");
                SettingActivity.this.editor.putString("nickname", "");
                SettingActivity.this.editor.putString("password", "");
                SettingActivity.this.editor.putString("headUri", "");
                SettingActivity.this.editor.putString("userid", "");
                // Committed before the login screen starts, so that screen reads the blanked
                // values rather than the old ones.
                SettingActivity.this.editor.commit();
                SettingActivity activity = SettingActivity.this;
                activity.startActivity(new Intent(activity.context, LoginActivity.class));
                // Removes the settings screen from the back stack, so Back from the login screen
                // does not return here.
                SettingActivity.this.finish();
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(@NotNull Throwable e) {
                // On a network failure only a toast is shown. The stored login data stays and the
                // user remains on this screen.
                ToastUtils.show(getString(R.string.NetError));
            }
        });
    }

    /**
     * On the first request for an id, findViewById is called and the result is stored. A null
     * result is stored as well, but because get then returns null, the next call looks the view up
     * again.
     */
    public View findCachedView(int i) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View) this._$_findViewCache.get(Integer.valueOf(i));
        if (view == null) {
            view = findViewById(i);
            this._$_findViewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }

    /**
     * Empties the map so later lookups go back to findViewById. Does nothing if no lookup has
     * created the map yet.
     */
    public void clearViewCache() {
        HashMap _$_findViewCache = this._$_findViewCache;
        if (_$_findViewCache != null) {
            _$_findViewCache.clear();
        }
    }
}
