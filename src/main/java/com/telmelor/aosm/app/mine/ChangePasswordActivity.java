/*
 * Lets the user set a new password. The title bar's right button reads two input fields and
 * rejects empty or mismatched input with a toast. Otherwise it sends the encrypted password with
 * the stored user id and token through ApiClient. A reply containing the text success":true shows
 * a success message, stores the encrypted password under the key password through the activity's
 * preferences editor, commits and closes. Any other reply, or an error, shows a failure toast.
 * View lookups go through the same id-keyed cache as the other activities.
 */
package com.telmelor.aosm.app.mine;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.hjq.toast.ToastUtils;
import com.telmelor.aosm.R;
import com.telmelor.aosm.app.index.ApiClient;
import com.telmelor.aosm.lib.base.crypto.PasswordEncryptor;
import com.telmelor.aosm.lib.base.mvpbase.BaseActivity;
import com.telmelor.aosm.lib.base.util.DeviceUtils;
import com.telmelor.aosm.lib.base.widget.TitleLayout;

import java.util.HashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import rx.Subscriber;

public final class ChangePasswordActivity extends BaseActivity {
    private HashMap _$_findViewCache;

    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_change_password);
        initView();
    }

    private final void initView() {
        TitleLayout titleLayout = (TitleLayout) _$_findCachedViewById(R.id.changepassword_title);
        titleLayout.setBackClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                ChangePasswordActivity.this.finish();
            }
        });

        titleLayout.setRightClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                ChangePasswordActivity.this.changPassword();
            }
        });
    }

    private final void changPassword() {
        EditText passwordEdit = (EditText) _$_findCachedViewById(R.id.changpassword_ed);
        EditText repeatEdit = (EditText) _$_findCachedViewById(R.id.rechangpassword_ed);
        // String.valueOf of a null field gives the four-letter text "null", so a missing view does
        // not count as empty input below.
        String password = String.valueOf(passwordEdit != null ? passwordEdit.getText() : null);
        String repeatedPassword = String.valueOf(repeatEdit != null ? repeatEdit.getText() : null);
        // Either field empty shows a toast and returns before any request is made.
        if (password.length() == 0 || repeatedPassword.length() == 0) {
            ToastUtils.show("输入不能为空");
            return;
        }
        // Exact String comparison, so "abc" and "abc " count as different and the request is not
        // sent.
        if (!password.equals(repeatedPassword)) {
            ToastUtils.show("两次输入密码不一致");
            return;
        }
        // Reads the text again from the field instead of using the checked string, then encrypts
        // it before sending; the user id and token come from DeviceUtils for this context.
        ApiClient.getInstance().changePassword(PasswordEncryptor.encrypt(passwordEdit.getText().toString()), DeviceUtils.getUserId(this.context), DeviceUtils.getToken(this.context), new Subscriber<String>() {
            @Override
            public void onNext(String response) {
                handleResponse(response);
            }

            @Override
            public void onError(@NotNull Throwable e) {
                ToastUtils.show("修改失败");
            }

            public void handleResponse(@NotNull String response) {
                // Success is found by substring match on the raw reply. {"success":true} matches,
                // but {"success": true} with a space does not and shows the failure toast.
                if (response.contains("success\":true")) {
                    ToastUtils.show(ChangePasswordActivity.this.getString(R.string.changeSuccess));
                    SharedPreferences.Editor editor = ChangePasswordActivity.this.editor;
                    EditText changpassword_ed = (EditText) ChangePasswordActivity.this._$_findCachedViewById(R.id.changpassword_ed);
                    // Stores the new password run through the same PasswordEncryptor.encrypt call
                    // that was used for the request.
                    editor.putString("password", PasswordEncryptor.encrypt(changpassword_ed.getText().toString()));
                    // commit writes synchronously, so the stored password is saved before finish
                    // closes the screen.
                    ChangePasswordActivity.this.editor.commit();
                    ChangePasswordActivity.this.finish();
                } else {
                    ToastUtils.show("修改失败");
                }
            }

            @Override
            public void onCompleted() {
            }
        });
    }

    /**
     * Same lazy id-to-view cache as in the other activities; a null lookup is not remembered and
     * is retried.
     */
    public View _$_findCachedViewById(int i) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap<>();
        }
        View view = (View) this._$_findViewCache.get(Integer.valueOf(i));
        if (view == null) {
            view = findViewById(i);
            this._$_findViewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }

    public void _$_clearFindViewByIdCache() {
        HashMap cache = this._$_findViewCache;
        if (cache != null) {
            cache.clear();
        }
    }
}
