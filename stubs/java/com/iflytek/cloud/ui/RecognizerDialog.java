/*
 * Stand-in for iFlytek MSC (com.iflytek.cloud), a vendor SDK that no public Maven repository serves; speech
 * recognition is a device and a cloud service, so this plain stand-in takes typed words:
 * ui.RecognizerDialog. show() opens an AlertDialog with an EditText (android.R.id.edit) for the words;
 * its 完成 button (BUTTON_POSITIVE) hands them to the RecognizerDialogListener as one final
 * RecognizerResult in the dictation JSON {"sn":1,"ls":true,"ws":[{"cw":[{"w":"<words>"}]}]}, or
 * onError when nothing was typed; 取消 closes it. As the SDK does, the words end with the punctuation
 * "。" (one more ws entry) unless setParameter gave SpeechConstant.ASR_PTT "0".
 */
package com.iflytek.cloud.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.widget.EditText;

import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class RecognizerDialog {
    private static final int NO_SPEECH = 10118;

    private final Context context;
    private RecognizerDialogListener listener;
    private final Map<String, String> params = new HashMap<>();

    public RecognizerDialog(Context context, final InitListener initListener) {
        this.context = context;
        if (initListener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    initListener.onInit(ErrorCode.SUCCESS);
                }
            });
        }
    }

    public void setListener(RecognizerDialogListener listener) {
        this.listener = listener;
    }

    public void setParameter(String key, String value) {
        if (SpeechConstant.PARAMS.equals(key) && value == null) {
            params.clear();
        } else if (value == null) {
            params.remove(key);
        } else {
            params.put(key, value);
        }
    }

    public void show() {
        final EditText input = new EditText(context);
        input.setId(android.R.id.edit);
        input.setHint("请说出（输入）内容");
        new AlertDialog.Builder(context)
                .setTitle("语音输入")
                .setView(input)
                .setPositiveButton("完成", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deliver(input.getText().toString());
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    private void deliver(String words) {
        if (listener == null) {
            return;
        }
        if (words.trim().isEmpty()) {
            listener.onError(new SpeechError(NO_SPEECH, "您好像没有说话哦"));
            return;
        }
        try {
            JSONObject word = new JSONObject().put("sc", 0).put("w", words);
            JSONObject ws = new JSONObject().put("bg", 0).put("cw", new JSONArray().put(word));
            JSONArray wsList = new JSONArray().put(ws);
            if (!"0".equals(params.get(SpeechConstant.ASR_PTT))) {
                JSONObject stop = new JSONObject().put("sc", 0).put("w", "。");
                wsList.put(new JSONObject().put("bg", 0).put("cw", new JSONArray().put(stop)));
            }
            JSONObject result = new JSONObject().put("sn", 1).put("ls", true).put("bg", 0).put("ed", 0)
                    .put("ws", wsList);
            listener.onResult(new RecognizerResult(result.toString()), true);
        } catch (JSONException e) {
            listener.onError(new SpeechError(NO_SPEECH, e.getMessage()));
        }
    }
}
