/*
 * Handles sign-in. initView prefills the last username and wires the login button, which checks
 * both fields, shows a progress dialog and hands the username and encrypted password to the
 * presenter. The presenter answers through the LoginView callbacks showLoginSuccess or
 * showLoginError, and both close that dialog. On success the parsed response is written to the
 * shared preferences editor, the location is uploaded, an EventBus event is posted and the
 * activity finishes. Pressing back twice within two seconds closes all activities.
 */
package com.telmelor.aosm.app.login

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import com.github.zackratos.ultimatebar.UltimateBar
import com.hjq.toast.ToastUtils
import com.telmelor.aosm.R
import com.telmelor.aosm.app.location.LocationHelper
import com.telmelor.aosm.lib.base.crypto.PasswordEncryptor
import com.telmelor.aosm.lib.base.mvpbase.BaseView
import com.telmelor.aosm.lib.base.mvpbase.MvpActivity
import com.telmelor.aosm.lib.base.util.DeviceUtils
import com.telmelor.aosm.lib.base.util.LogUtils
import org.simple.eventbus.EventBus

class LoginActivity : MvpActivity<LoginPresenter>(), LoginView {


    /**
     * Time in milliseconds of the last back press that showed the exit toast; starting at 0 makes
     * the first press always fall into the toast branch.
     */
    private var exitTime: Long = 0


    public override fun getBaseView(): BaseView {
        return this@LoginActivity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        UltimateBar.newImmersionBuilder().applyNav(true).build(this).apply()


        setContentView(R.layout.activity_login)
        initView()
    }


    private fun initView() {

        // Prefills the username that showLoginSuccess saved on an earlier successful login.
        if (!TextUtils.isEmpty(DeviceUtils.getString(context, "username"))) {
            val edittext_username = findViewById<EditText>(R.id.edittext_username)
            edittext_username?.setText(DeviceUtils.getString(context, "username"))
        }
        val button_login = findViewById<TextView>(R.id.button_login)
        button_login.setOnClickListener {
            val username = findViewById<EditText>(R.id.edittext_username)
            // Both fields must be non-empty; if either check fails, control falls through to the
            // toast at the end of the listener.
            if (!TextUtils.isEmpty(username?.text.toString())) {
                val password = findViewById<EditText>(R.id.edittext_passwrod)
                if (!TextUtils.isEmpty(password?.text.toString())) {
                    // The dialog shown here is closed in both showLoginSuccess and showLoginError.
                    dialogUtils.show()
                    // Only the encrypted password reaches the presenter. showLoginSuccess stores the
                    // same encrypted form.
                    presenter.login(username?.text.toString(), PasswordEncryptor.encrypt(password?.text.toString()))
                    // Returns from the listener only, so the empty-input toast is skipped once a
                    // request is sent.
                    return@setOnClickListener
                }
            }
            ToastUtils.show("输入不能为空")
        }
    }

    override fun onBackPressed() {
        val currentTime = System.currentTimeMillis()
        // With the last toast at 10000 ms, a press at 11500 ms exits, while one at 12500 ms shows
        // the toast again and becomes the new reference time.
        if (currentTime - exitTime < 2000) {
            finishAllActivities()
        } else {
            ToastUtils.show("再按一次退出")
            exitTime = currentTime

        }

    }


    override fun showLoginSuccess(data: String) {
        dialogUtils.dismiss()
        val loginResponse = LoginPresenter.parseLoginResponse(data)
        // Only a "success" value reading "true", in any letter case, counts as success; a null
        // parse result or a missing key takes the else branch.
        if (loginResponse?.get("success")?.toBoolean() == true) {//登陆成功
            val editor = prefsEditor
            editor.putString("token", loginResponse["token"])
            editor.putString("userid", loginResponse["userid"])
            editor.putString("username", loginResponse["username"])
            editor.putString("nickname", loginResponse["nickname"])
            editor.putString("password", PasswordEncryptor.encrypt(findViewById<EditText>(R.id.edittext_passwrod)?.text.toString()))
            editor.putString("headUri", loginResponse["headUri"])//头像
            // commit writes synchronously, so the token and user data are stored before the later
            // steps run and the activity finishes.
            editor.commit()
            ToastUtils.show(getString(R.string.LoginSuccess))
            LocationHelper.getInstance(applicationContext).uploadLocation()
            // Delivers the string to subscribers registered under the "ReflushSelectTab" tag.
            EventBus.getDefault().post("scuccessLogin", "ReflushSelectTab")
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(findViewById<EditText>(R.id.edittext_passwrod).windowToken, 0) //强制隐藏键盘
            finish()
        } else {
            // Shows the server's message when present, otherwise the generic network error text.
            ToastUtils.show(loginResponse?.get("message") ?: getString(R.string.NetError))
        }
    }

    override fun showLoginError(error: String) {
        LogUtils.error(error)
        dialogUtils.dismiss()
        ToastUtils.show(getString(R.string.NetError))

    }
}
