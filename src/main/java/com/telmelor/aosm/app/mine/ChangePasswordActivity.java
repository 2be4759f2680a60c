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

import kotlin.jvm.internal.Intrinsics;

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
        TitleLayout changepassword_title = (TitleLayout) _$_findCachedViewById(R.id.changepassword_title);
        changepassword_title.setBackClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                ChangePasswordActivity.this.finish();
            }
        });

        TitleLayout changepassword_title2 = (TitleLayout) _$_findCachedViewById(R.id.changepassword_title);
        changepassword_title2.setRightClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                ChangePasswordActivity.this.changPassword();
            }
        });
    }

    private final void changPassword() {
        EditText passwordEdit = (EditText) _$_findCachedViewById(R.id.changpassword_ed);
        EditText repeatEdit = (EditText) _$_findCachedViewById(R.id.rechangpassword_ed);
        String password = String.valueOf(passwordEdit != null ? passwordEdit.getText() : null);
        String repeatedPassword = String.valueOf(repeatEdit != null ? repeatEdit.getText() : null);
        if (password.length() == 0 || repeatedPassword.length() == 0) {
            ToastUtils.show((CharSequence)"\u8f93\u5165\u4e0d\u80fd\u4e3a\u7a7a");
            return;
        }
        if (!Intrinsics.areEqual((Object)password, (Object)repeatedPassword)) {
            ToastUtils.show((CharSequence)"\u4e24\u6b21\u8f93\u5165\u5bc6\u7801\u4e0d\u4e00\u81f4");
            return;
        }
        ApiClient.getInstance().changePassword(PasswordEncryptor.encrypt(passwordEdit.getText().toString()), DeviceUtils.getUserId(this.context), DeviceUtils.getToken(this.context), new Subscriber() {
            @Override
            public void onNext(Object o) {
                handleResponse((String) o);
            }

            @Override
            public void onError(@NotNull Throwable e) {
                ToastUtils.show((CharSequence)"\u4fee\u6539\u5931\u8d25");
            }

            public void handleResponse(@NotNull String response) {
                if (response.contains("success\":true")) {
                    ToastUtils.show((CharSequence)ChangePasswordActivity.this.getString(R.string.changeSuccess));
                    SharedPreferences.Editor editor = ChangePasswordActivity.this.editor;
                    EditText changpassword_ed = (EditText) ChangePasswordActivity.this._$_findCachedViewById(R.id.changpassword_ed);
                    editor.putString("password", PasswordEncryptor.encrypt(changpassword_ed.getText().toString()));
                    ChangePasswordActivity.this.editor.commit();
                    ChangePasswordActivity.this.finish();
                } else {
                    ToastUtils.show((CharSequence)"\u4fee\u6539\u5931\u8d25");
                }
            }

            @Override
            public void onCompleted() {
            }
        });
    }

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
