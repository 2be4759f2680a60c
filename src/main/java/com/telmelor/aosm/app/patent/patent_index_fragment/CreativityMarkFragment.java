/*
 * Screen where the user types or dictates a problem and a technical means, then opens
 * CreativityResultActivity with both texts and the industry value. Each microphone button records
 * in inputTarget which field it fills and requests the microphone permission if needed. It then
 * clears that field and the stored partial results and opens the iFlytek dictation dialog. Dialog
 * results go through appendResult, which merges them by their sn value and rewrites the target
 * field with the whole text so far. The speech objects are created in onCreateView and the
 * recognizer is released in onDestroy.
 */
package com.telmelor.aosm.app.patent.patent_index_fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hjq.toast.ToastUtils;
import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.telmelor.aosm.R;
import com.telmelor.aosm.app.index.SpeechResultParser;
import com.telmelor.aosm.app.patent.creativitymark.CreativityResultActivity;
import com.telmelor.aosm.lib.base.mvpbase.BaseFragment;

import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创造力评分
 */
public class CreativityMarkFragment extends BaseFragment {
    private View rootView;
    private EditText questionEdit;
    private EditText technologyEdit;
    private TextView searchButton;
    /**
     * Passed to the result screen under the key industry; starts empty.
     */
    private String industry = "";
    /**
     * Request code matched in onRequestPermissionsResult to recognize this fragment's microphone
     * request.
     */
    private int requestCode = 2;
    // 语音听写对象
    private SpeechRecognizer speechRecognizer;
    // 语音听写UI
    private RecognizerDialog recognizerDialog;
    /**
     * Field that dictation writes to: 1 for the problem, 2 for the technical means. It stays -1
     * until a mic button is pressed, and with -1 appendResult writes nothing.
     */
    private int inputTarget = -1;
    // 用HashMap存储听写结果
    private HashMap<String, String> resultsBySerial = new LinkedHashMap<String, String>();
    // 引擎类型
    private String engineType = "cloud";
    int speechState = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // SpeechUtility is created before the recognizer and dialog below, and both of those
        // report setup success or failure to initListener.
        rootView = inflater.inflate(R.layout.fragment_creativity_mark, container, false);
        initViews();
        SpeechUtility.createUtility(getActivity(), "appid=IFLYTEK_APP_ID");
        // 使用SpeechRecognizer对象，可根据回调消息自定义界面；
        speechRecognizer = SpeechRecognizer.createRecognizer(getActivity(), initListener);
        // 使用UI听写功能
        recognizerDialog = new RecognizerDialog(getActivity(), initListener);
        engineType = "cloud";
        return rootView;
    }

    private void initViews() {
        LinearLayout linearLayout = (LinearLayout) rootView.findViewById(R.id.idscor_layout);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //强制隐藏键盘
                ((InputMethodManager) getActivity().getSystemService(
                        Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        });
        questionEdit = (EditText) rootView.findViewById(R.id.ideainscor_qusetion_edittex);
        technologyEdit = (EditText) rootView.findViewById(R.id.ideascor_technology_edittex);
        searchButton = (TextView) rootView.findViewById(R.id.btn_idscore_search);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields are required, but the text is not trimmed, so a field holding only
                // spaces counts as filled.
                if(questionEdit.getText().toString().equals("") || technologyEdit.getText().toString().equals(""))
                    ToastUtils.show("请输入内容");
                else{
                    // The extras are keyed industry, problem and means.
                    Intent intent = new Intent(getActivity(),CreativityResultActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("industry", industry);
                    bundle.putString("problem", questionEdit.getText().toString());
                    bundle.putString("means", technologyEdit.getText().toString());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });
        ImageButton questionMicButton = (ImageButton) rootView.findViewById(R.id.imbtn_question_microphone);
        ImageButton technologyMicButton = (ImageButton) rootView.findViewById(R.id.imbtn_technology_microphone);
        questionMicButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the permission is missing, no dictation starts here. The dialog opens from
                // onRequestPermissionsResult only if the user grants it, for the problem field.
                inputTarget = 1;
                // The target is set before the permission check so that onRequestPermissionsResult
                // knows which field to clear if the grant arrives later.
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.RECORD_AUDIO)
                        != PackageManager.PERMISSION_GRANTED) {//未开启录音权限
                    //申请录音权限 (through the fragment, so the result comes back here)
                    requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO},
                            requestCode);
                }else{
                    inputTarget = 1;
                    // 清空显示内容
                    questionEdit.setText(null);
                    // Old pieces must be dropped, because appendResult joins the whole map and
                    // would otherwise put them in front of the new dictation.
                    resultsBySerial.clear();
                    // Parameters are set right before show because configureRecognizer first wipes
                    // all previous ones.
                    configureRecognizer();

                    recognizerDialog.setListener(dialogListener);
                    recognizerDialog.show();
                    showToast("请开始说话…");
                }
            }
        });
        technologyMicButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flow as the problem button, but targeting the technical-means field.
                inputTarget = 2;
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.RECORD_AUDIO)
                        != PackageManager.PERMISSION_GRANTED) {//未开启录音权限
                    //申请录音权限 (through the fragment, so the result comes back here)
                    requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO},
                            requestCode);
                }else{
                    // 清空显示内容
                    inputTarget = 2;
                    technologyEdit.setText(null);
                    resultsBySerial.clear();
                    configureRecognizer();
                    recognizerDialog.setListener(dialogListener);
                    recognizerDialog.show();
                    showToast("请开始说话…");
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the microphone request made by this fragment is handled.
        if (requestCode == this.requestCode){
            // An empty grantResults, as on a cancelled request, matches neither branch and does
            // nothing. A denial while the rationale can still be shown also gives no message.
            if (grantResults.length > 0 && grantResults[0] ==PackageManager.PERMISSION_GRANTED){
                // On grant, dictation starts at once; any inputTarget other than 2 clears the
                // problem field.
                ToastUtils.show("请求成功");
                // 清空显示内容: the field whose mic button asked for the permission
                (inputTarget == 2 ? technologyEdit : questionEdit).setText(null);
                resultsBySerial.clear();
                configureRecognizer();

                recognizerDialog.setListener(dialogListener);
                recognizerDialog.show();
                showToast("请开始说话…");
            } else if (grantResults.length > 0 && !ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),Manifest.permission.RECORD_AUDIO)) {
                //查看是否被拒绝申请 (the system will not ask again)
                ToastUtils.show("没有访问麦克风权限,请在设置-应用程序管理开启“麦克风”权限");
            }
        }
    }

    /**
     * 将本次结果和历史记录进行拼接
     * @param results
     */
    private void appendResult(RecognizerResult results) {
        // Each result JSON yields a text piece, parsed by SpeechResultParser, and a serial number
        // sn read below.
        String text = SpeechResultParser.parse(results.getResultString());
        String sn = null;
        // 读取json结果中的sn字段
        try {
            JSONObject resultJson = new JSONObject(results.getResultString());
            // optString gives an empty string when the JSON has no sn, and if parsing fails sn
            // stays null. Either value is then used as the key, and the map accepts null.
            sn = resultJson.optString("sn");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The map is a LinkedHashMap keyed by sn, so a repeated sn replaces its earlier text in
        // place while new ones append in arrival order. For example, pieces with sn 1 and 2
        // followed by a corrected sn 2 give text1 plus the corrected text2.
        resultsBySerial.put(sn, text);

        StringBuilder resultBuilder = new StringBuilder();

        // The field is rewritten with the full joined text each time, not just the new piece.
        for (String key : resultsBySerial.keySet()) {
            resultBuilder.append(resultsBySerial.get(key));
        }
        switch (inputTarget){
            case 1:
                questionEdit.setText(resultBuilder.toString());
                // Places the cursor after the inserted text.
                questionEdit.setSelection(questionEdit.length());
                break;
            case 2:
                technologyEdit.setText(resultBuilder.toString());
                technologyEdit.setSelection(technologyEdit.length());
                break;
            default:
        }
    }

    private void showToast(String str) {
        ToastUtils.show(str);
    }

    /**
     * 初始化监听器。
     */
    private InitListener initListener = new InitListener() {

        @Override
        public void onInit(int code) {
            // Setup of both the recognizer and the dialog reports here, and only a code other than
            // SUCCESS shows a toast.
            Log.d("TAG", "SpeechRecognizer init() code = " + code);
            if (code != ErrorCode.SUCCESS) {
                showToast("初始化失败，错误码：" + code);
            }
        }
    };


    /**
     * 听写监听器。
     */
    private RecognizerListener recognizerListener = new RecognizerListener() {

        @Override
        public void onBeginOfSpeech() {
            // 此回调表示：sdk内部录音机已经准备好了，用户可以开始语音输入
            showToast("开始说话");
        }

        @Override
        public void onError(SpeechError error) {
            showToast(error.getPlainDescription(true));// 获取错误码描述
        }

        @Override
        public void onEndOfSpeech() {
            // 此回调表示：检测到了语音的尾端点，已经进入识别过程，不再接受语音输入
            showToast("结束说话");
        }

        // Any result delivered here is merged exactly as dialog results are.
        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
            Log.d("TAG", results.getResultString());
            appendResult(results);
        }

        @Override
        public void onVolumeChanged(int volume,byte[] data) {
            showToast("当前正在说话，音量大小：" + volume);
            Log.d("TAG", "返回音频数据：" + data.length);
        }

        @Override
        public void onEvent(int event, int arg1, int arg2, Bundle obj) {
        }
    };

    /**
     * 听写UI监听器
     */
    private RecognizerDialogListener dialogListener = new RecognizerDialogListener() {
        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
            // The dialog may deliver several results per session; each is merged at once, and
            // isLast is not consulted.
            appendResult(results);
        }

        /**
         * 识别回调错误.
         */
        @Override
        public void onError(SpeechError error) {
            showToast(error.getPlainDescription(true));
        }

    };

    /**
     * 参数设置
     */
    public void configureRecognizer() {
        // 清空参数
        recognizerDialog.setParameter(SpeechConstant.PARAMS, null);
        // 设置听写引擎
        recognizerDialog.setParameter(SpeechConstant.ENGINE_TYPE, engineType);
        // 设置返回结果格式
        recognizerDialog.setParameter(SpeechConstant.RESULT_TYPE, "json");
        // 设置语言
        recognizerDialog.setParameter(SpeechConstant.LANGUAGE, "zh_cn");
        // 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
        recognizerDialog.setParameter(SpeechConstant.VAD_BOS, "4000");
        // 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入，
        recognizerDialog.setParameter(SpeechConstant.VAD_EOS, "1000");
        // 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
        recognizerDialog.setParameter(SpeechConstant.ASR_PTT, "0");
        // 设置音频保存路径和格式
        recognizerDialog.setParameter(SpeechConstant.AUDIO_FORMAT, "wav");
        // Recorded audio goes to one fixed path under external storage for every session.
        recognizerDialog.setParameter(SpeechConstant.ASR_AUDIO_PATH,
                Environment.getExternalStorageDirectory() + "/msc/iat.wav");
        recognizerDialog.setParameter(SpeechConstant.ASR_DWA, "0");
    }

    @Override
    public void onDestroy() {
        // After the base cleanup, the recognizer is cancelled and then destroyed, ending any
        // session still in progress.
        super.onDestroy();
        // 退出时释放连接
        speechRecognizer.cancel();
        speechRecognizer.destroy();
    }
}
