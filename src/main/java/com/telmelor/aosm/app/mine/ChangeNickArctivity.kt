/*
 * Changes the user's nickname. The title bar's right button checks the field and sends the new
 * nickname with the stored username and token through ApiClient, while the back button just
 * finishes. The reply arrives in an anonymous Subscriber whose onNext checks the raw response
 * text. On success the nickname is saved in the shared preferences editor, masked when it equals
 * the stored username, then committed before the activity closes. Errors and unsuccessful replies
 * only show a failure toast.
 */
package com.telmelor.aosm.app.mine

import android.os.Bundle
import android.widget.EditText
import com.hjq.toast.ToastUtils
import com.telmelor.aosm.R
import com.telmelor.aosm.app.index.ApiClient
import com.telmelor.aosm.lib.base.mvpbase.BaseActivity
import com.telmelor.aosm.lib.base.util.DeviceUtils
import com.telmelor.aosm.lib.base.widget.TitleLayout
import rx.Subscriber

class ChangeNickArctivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_nick)
        initView()
    }

    private fun initView() {
        val titleLayout =  findViewById<TitleLayout>(R.id.changenickname_title)
        titleLayout.setBackClickListener {
            finish()
        }
        titleLayout.setRightClickListener {
            changeNickName()
        }


    }

    private fun changeNickName() {
        val nicknameEdit =  findViewById<EditText>(R.id.changenickname_ed)
        // An empty field stops here with a toast and no request.
        if (nicknameEdit.text.toString().length > 0) {
            ApiClient.getInstance().updateNickName(findViewById<EditText>(R.id.changenickname_ed).text.toString(), DeviceUtils.getUserName(context), DeviceUtils.getToken(context), object : Subscriber<String>() {
                override fun onCompleted() {
                }

                override fun onError(e: Throwable) {
                    ToastUtils.show("修改失败")

                }

                override fun onNext(response: String) {
                    handleResponse(response)
                }

                fun handleResponse(data: String) {
                    // Success is judged by a plain substring match on the raw reply, so the text
                    // must contain exactly success":true with no space after the colon.
                    if (data.contains("success\":true")) {
                        val changenickname_ed = findViewById<EditText>(R.id.changenickname_ed)
                        // Compares with the "username" value that LoginActivity saves after a
                        // successful login.
                        if ( changenickname_ed?.text.toString() != DeviceUtils.getString(context, "username") ) {
                            prefsEditor.putString("nickname", findViewById<EditText>(R.id.changenickname_ed)?.text.toString())
                        } else {
                            // a nickname equal to the username is stored with part of it masked
                            val newNickname = findViewById<EditText>(R.id.changenickname_ed).text.toString()
                            // The four characters at indices 3 to 6 become "****". For example,
                            // "13812345678" is stored as "138****5678"; a shorter name is kept.
                            val substring = newNickname.takeIf { it.length >= 7 }?.substring(3, 7)
                            // substring serves only as a length test here: it is null when the
                            // name has fewer than seven characters.
                            var maskedNickname = if (substring == null) newNickname else newNickname.replaceRange(3, 7, "****")
                            prefsEditor.putString("nickname", maskedNickname)
                        }

                        // The commit covers whichever branch wrote the nickname above.
                        prefsEditor.commit()
                        ToastUtils.show("修改成功")
                        finish()
                    } else {
                        ToastUtils.show("修改失败")
                    }
                }

            })
        } else {
            ToastUtils.show("昵称不能为空")
        }
    }
}
