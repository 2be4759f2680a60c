/*
 * Posts free text from the user with the stored user id and token. The text is trimmed before it
 * is checked and sent. Only a reply containing the success marker shows thanks and closes the
 * screen; an error or any other reply shows a failure toast and keeps the text for another try.
 */
package com.telmelor.aosm.app.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.hjq.toast.ToastUtils;
import com.telmelor.aosm.R;
import com.telmelor.aosm.app.index.ApiClient;
import com.telmelor.aosm.lib.base.mvpbase.BaseActivity;
import com.telmelor.aosm.lib.base.util.DeviceUtils;
import com.telmelor.aosm.lib.base.widget.TitleLayout;

import rx.Subscriber;

/**
 * Sends the text the user writes as feedback. The title bar's right text submits; an empty text
 * is refused without a request.
 */
public class FeedBackActivity extends BaseActivity {
    private EditText feedbackEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        feedbackEdit = findViewById(R.id.feedback_ed);
        TitleLayout titleLayout = findViewById(R.id.feedback_title);
        titleLayout.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        titleLayout.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitFeedback();
            }
        });
    }

    private void submitFeedback() {
        // Example: "  " trims to "" and is refused, and " ok " goes out as "ok".
        String content = feedbackEdit.getText().toString().trim();
        if (content.length() == 0) {
            ToastUtils.show("反馈内容不能为空");
            return;
        }
        ApiClient.getInstance().submitFeedback(content, DeviceUtils.getUserId(context), DeviceUtils.getToken(context), new Subscriber<String>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                ToastUtils.show("提交失败");
            }

            @Override
            public void onNext(String result) {
                // A substring match on the raw reply, as in CollectPatentFragment, not a JSON
                // parse.
                if (result.contains("success\":true")) {
                    ToastUtils.show("提交成功，感谢您的反馈");
                    finish();
                } else {
                    ToastUtils.show("提交失败");
                }
            }
        });
    }
}
