package com.telmelor.aosm.app.mine;

import a.ab;
import a.l.b.ai;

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

import org.b.a.d;
import org.b.a.e;

import rx.i_2;

@ab(a = 1, b = {1, 1, 13}, c = {1, 0, 3}, d = "\0\u001a\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u0002\n\u0002\b\u0003\n\u0002\u0018\u0002\n\0\u0018\u00002\u00020\u0001B\u0005\u00a2\u0006\u0002\u0010\u0002J\b\u0010\u0003\u001a\u00020\u0004H\u0002J\b\u0010\u0005\u001a\u00020\u0004H\u0002J\u0012\u0010\u0006\u001a\u00020\u00042\b\u0010\u0007\u001a\u0004\u0018\u00010\bH\u0014\u00a8\u0006\t", e = {"Lcom/telmelor/aosm/app/mine/ChangePasswordActivity;", "Lcom/telmelor/aosm/lib/base/mvpbase/BaseActivity;", "()V", "changPassword", "", "initView", "onCreate", "savedInstanceState", "Landroid/os/Bundle;", "app.main_release"})
public final class ChangePasswordActivity extends BaseActivity {
    private HashMap _$_findViewCache;

    @Override
    protected void onCreate(@e Bundle bundle) {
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
        if (!ai.a((Object)password, (Object)repeatedPassword)) {
            ToastUtils.show((CharSequence)"\u4e24\u6b21\u8f93\u5165\u5bc6\u7801\u4e0d\u4e00\u81f4");
            return;
        }
        ApiClient.getInstance().changePassword(PasswordEncryptor.encrypt(passwordEdit.getText().toString()), DeviceUtils.getUserId(this.context), DeviceUtils.getToken(this.context), new i_2() {
            @Override
            public void onNext(Object o) {
                handleResponse((String) o);
            }

            @Override
            public void onError(@d Throwable e) {
                ToastUtils.show((CharSequence)"\u4fee\u6539\u5931\u8d25");
            }

            public void handleResponse(@d String response) {
                if (response.contains("success\":true")) {
                    ToastUtils.show((CharSequence)ChangePasswordActivity.this.getString(R.string.changeSuccess));
                    SharedPreferences.Editor editor = ChangePasswordActivity.this.editor;
                    EditText changpassword_ed = (EditText) ChangePasswordActivity.this._$_findCachedViewById(R.id.changpassword_ed);
                    editor.putString("password", PasswordEncryptor.encrypt(changpassword_ed.getText().toString()));
                    ChangePasswordActivity.this.editor.commit();
                    ChangePasswordActivity.this.finish();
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
