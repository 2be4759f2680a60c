/*
 * Runs the exact patent search screen. It offers a text box, thirteen chips that pick which field
 * the keyword targets, a list of recent searches shown as tappable tags, and voice dictation that
 * fills the text box. Typed searches go to PatentListActivity with the text under "keyWord" and
 * the chosen chip's code under "fieldType". The chip clicks set the shared fieldType, and the
 * search button and keyboard search action read it. Dictation clears resultMap and the box,
 * applies configureRecognizer, then shows the dialog. Each recognized segment is merged into
 * resultMap and the whole text is written back to the box.
 */
package com.telmelor.aosm.app.patent.patent_index_fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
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
import com.telmelor.aosm.app.patent.patentlist.PatentListActivity;
import com.telmelor.aosm.lib.base.mvpbase.MvpFragment;
import com.telmelor.aosm.lib.base.mvpbase.PageView;
import com.telmelor.aosm.lib.base.util.DeviceUtils;
import com.telmelor.aosm.lib.base.widget.FlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance handles clicks for the search button and all thirteen field chips through the
 * onClick switch. It also serves as the SearchHistoryView that receives the loaded history.
 */
public class ExactSearchFragment extends MvpFragment<SearchHistoryPresenter> implements View.OnClickListener, SearchHistoryView {

    private TextView searchButton;
    private EditText searchEdit;
    private View rootView;
    private TextView fieldTypeAll;
    private TextView fieldTypeTi;
    private TextView fieldTypeTiab;
    private TextView fieldTypeAp;
    private TextView fieldTypeIn;
    private TextView fieldTypeLor;
    private TextView fieldTypeLee;
    private TextView fieldTypeAt;
    private TextView fieldTypeAgc;
    private TextView fieldTypeEx;
    private TextView fieldTypeApProvince;
    private TextView fieldTypeCity;
    private TextView fieldTypeClass;
    /**
     * Sent as the "fieldType" extra on typed searches. A chip click sets it to that chip's code,
     * and a click on any other view routed to onClick resets it to "all".
     */
    private String fieldType = "all"; //查询关键字类型
    private LinearLayout rootLayout;
    private FlowLayout historyLayout;
    private ImageButton clearButton;
    /**
     * Replaced as a whole on each showSearchHistory call, never appended to.
     */
    private List<String> historyWords = new ArrayList<>();

    private SpeechRecognizer speechRecognizer;
    private RecognizerDialog recognizerDialog;
    private ImageButton microphoneButton;
    /**
     * Tags the RECORD_AUDIO request so onRequestPermissionsResult can tell its own answer apart.
     */
    private int requestCode = 2;

    /**
     * A LinkedHashMap, so keys iterate in insertion order, and handleResult relies on this to join
     * segments in spoken order. Putting an existing sn again replaces its text but keeps its
     * original position.
     */
    private HashMap<String, String> resultMap = new LinkedHashMap<>();
    /**
     * Passed to ENGINE_TYPE in configureRecognizer.
     */
    private String engineType = "cloud";
    int index = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment's container attaches the returned view
        // itself.
        rootView = inflater.inflate(R.layout.fragment_exact_search, container, false);
        // Must run after rootView is set, since every findViewById below goes through it.
        initViews();

        // Registers the speech SDK with its appid parameter string; the recognizer and dialog
        // below are created after this call.
        SpeechUtility.createUtility(getActivity(), "appid=APP_ID_PLACEHOLDER");
        // Both the recognizer and the dialog report to initListener, so an init failure in either
        // shows a toast with the error code.
        speechRecognizer = SpeechRecognizer.createRecognizer(getActivity(), initListener); // 识别
        recognizerDialog = new RecognizerDialog(getActivity(), initListener); // 弹窗识别

        engineType = "cloud";
        return rootView;
    }

    private void initViews() {
        //高级搜索
        TextView highSearch = ((TextView) rootView.findViewById(R.id.high_search));
        // Opens HeightSearchActivity; nothing from this screen is passed along.
        highSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), HeightSearchActivity.class);
                startActivity(intent);
            }
        });
        //语音搜索窗口
        microphoneButton = (ImageButton) rootView.findViewById(R.id.patentsearch_imbtn_microphone);
        microphoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dictation starts at once only when the microphone is already granted; otherwise
                // it waits for the permission callback, which repeats the same start-up steps.
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                    // Asked through the fragment, so the grant or denial is reported to this
                    // fragment's onRequestPermissionsResult under requestCode 2.
                    requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, requestCode);
                } else {
                    // Empties the box and the segment map so a new dictation does not append to
                    // the old one; the empty text also hides the clear button through the
                    // TextWatcher.
                    searchEdit.setText(null);
                    resultMap.clear();
                    // Parameters must be in place before show, because the dialog's session reads
                    // them when it starts.
                    configureRecognizer();
                    recognizerDialog.setListener(dialogListener);
                    recognizerDialog.show();
                    showToast("请开始说话…");
                }
            }
        });

        /* 控件初始化绑定 */
        searchButton = ((TextView) rootView.findViewById(R.id.patentsearch_tex_search));
        clearButton = ((ImageButton) rootView.findViewById(R.id.patentsearch_clear_input));
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires afterTextChanged, which hides this button again.
                searchEdit.setText("");
            }
        });
        searchButton.setOnClickListener(this);
        searchEdit = ((EditText) rootView.findViewById(R.id.patentsearch_edittex));
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action triggers a search. Whitespace-only input is
                // rejected by the trim check, but accepted text is sent untrimmed; for example, "
                // 石墨烯 " goes out with its spaces.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (searchEdit.getText().toString().trim().length() == 0) {
                        ToastUtils.show("请输入内容 ");
                    } else {
                        Intent intent = new Intent(getActivity(), PatentListActivity.class);
                        intent.putExtra("keyWord", searchEdit.getText().toString());
                        intent.putExtra("fieldType", fieldType);
                        startActivity(intent);
                    }
                }
                // Returning false leaves the action unconsumed, so the editor's default handling
                // still runs after the search starts.
                return false;
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button is shown whenever any text is present, including text made only
                // of spaces.
                clearButton.setVisibility(TextUtils.isEmpty(s.toString()) ? View.GONE : View.VISIBLE);
            }
        });
        fieldTypeAll = ((TextView) rootView.findViewById(R.id.field_type_all));
        fieldTypeTi = ((TextView) rootView.findViewById(R.id.field_type_ti));
        fieldTypeTiab = ((TextView) rootView.findViewById(R.id.field_type_tiab));
        fieldTypeAp = ((TextView) rootView.findViewById(R.id.field_type_ap));
        fieldTypeIn = ((TextView) rootView.findViewById(R.id.field_type_in));
        fieldTypeLor = ((TextView) rootView.findViewById(R.id.field_type_lor));
        fieldTypeLee = ((TextView) rootView.findViewById(R.id.field_type_lee));
        fieldTypeAt = ((TextView) rootView.findViewById(R.id.field_type_at));
        fieldTypeAgc = ((TextView) rootView.findViewById(R.id.field_type_agc));
        fieldTypeEx = ((TextView) rootView.findViewById(R.id.field_type_ex));
        fieldTypeApProvince = ((TextView) rootView.findViewById(R.id.field_type_ap_province));
        fieldTypeCity = ((TextView) rootView.findViewById(R.id.field_type_city));
        fieldTypeClass = ((TextView) rootView.findViewById(R.id.field_type_class));
        historyLayout = (FlowLayout) rootView.findViewById(R.id.flowLayout);

        rootLayout = (LinearLayout) rootView.findViewById(R.id.patent_root);
        // A tap on the background hides the soft keyboard, using the tapped view's window token.
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                InputMethodManager imm = (InputMethodManager) getActivity()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

            }
        });

        /* 按钮绑定 */
        fieldTypeAll.setOnClickListener(this);
        // All thirteen chips share the fragment's onClick, which maps each view id to its field
        // code.
        fieldTypeTi.setOnClickListener(this);
        fieldTypeTiab.setOnClickListener(this);
        fieldTypeAp.setOnClickListener(this);
        fieldTypeIn.setOnClickListener(this);
        fieldTypeLor.setOnClickListener(this);
        fieldTypeLee.setOnClickListener(this);
        fieldTypeAt.setOnClickListener(this);
        fieldTypeAgc.setOnClickListener(this);
        fieldTypeEx.setOnClickListener(this);
        fieldTypeApProvince.setOnClickListener(this);
        fieldTypeCity.setOnClickListener(this);
        fieldTypeClass.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // History is requested again on every resume, with the stored user id and token, and the
        // presenter hands the result back through showSearchHistory.
        presenter.loadSearchHistory(DeviceUtils.getUserId(getActivity()), DeviceUtils.getToken(getActivity()));
    }

    @Override
    public void onClick(View v) {
        // Each chip case sets the code, highlights the chip and swaps the hint. For example,
        // tapping field_type_ap sets fieldType to "ap" and shows the applicant hint.
        switch (v.getId()) {
            case R.id.field_type_all:
                fieldType = "all";
                selectFieldType((TextView) v);
                searchEdit.setHint("公司名称，发明人，技术关键词或专利号");
                break;
            case R.id.field_type_ti:
                fieldType = "ti";
                selectFieldType((TextView) v);
                searchEdit.setHint("专利标题，例如 液晶面板");
                break;
            case R.id.field_type_tiab:
                fieldType = "tiab";
                selectFieldType((TextView) v);
                searchEdit.setHint("标题摘要，例如 石墨烯");
                break;
            case R.id.field_type_ap:
                fieldType = "ap";
                selectFieldType((TextView) v);
                searchEdit.setHint("申请人，例如 格力");
                break;
            case R.id.field_type_in:
                fieldType = "in";
                selectFieldType((TextView) v);
                searchEdit.setHint("发明人， 例如 王五");
                break;
            case R.id.field_type_lor:
                fieldType = "lor";
                selectFieldType((TextView) v);
                searchEdit.setHint("许可人， 例如 清华大学");
                break;
            case R.id.field_type_lee:
                fieldType = "lee";
                selectFieldType((TextView) v);
                searchEdit.setHint("被许可人，例如 联想");
                break;
            case R.id.field_type_at:
                fieldType = "at";
                selectFieldType((TextView) v);
                searchEdit.setHint("代理人， 例如 张三");
                break;
            case R.id.field_type_agc:
                fieldType = "agc";
                selectFieldType((TextView) v);
                searchEdit.setHint("代理机构， 例如 柳沈");
                break;
            case R.id.field_type_ex:
                fieldType = "ex";
                selectFieldType((TextView) v);
                searchEdit.setHint("审查员， 例如 李四");
                break;
            case R.id.field_type_ap_province:
                fieldType = "ap-province";
                selectFieldType((TextView) v);
                searchEdit.setHint("省份， 例如 浙江");
                break;
            case R.id.field_type_city:
                fieldType = "city";
                selectFieldType((TextView) v);
                searchEdit.setHint("城市， 例如 杭州");
                break;
            case R.id.field_type_class:
                fieldType = "class";
                selectFieldType((TextView) v);
                searchEdit.setHint("分类号， 例如 A61F2");
                break;
            // Same rule as the keyboard search action: blank input shows a toast, and anything
            // else opens the list with the raw text and the current fieldType.
            case R.id.patentsearch_tex_search:
                if (searchEdit.getText().toString().trim().length() == 0) {
                    ToastUtils.show("请输入内容 ");
                } else {
                    Intent intent = new Intent(getActivity(), PatentListActivity.class);
                    intent.putExtra("keyWord", searchEdit.getText().toString());
                    intent.putExtra("fieldType", fieldType);
                    startActivity(intent);
                }
                break;
            default:
                // Resets the code without changing the highlighted chip or the hint.
                fieldType = "all";
                break;
        }
    }

    //控制选项的选中状态
    private void selectFieldType(TextView selectedTextView) {
        // Every chip is reset to grey text on a transparent background before the chosen one is
        // styled. Without this reset order, the previously selected chip would stay highlighted.
        fieldTypeAll.setTextColor(Color.parseColor("#999999"));
        fieldTypeTi.setTextColor(Color.parseColor("#999999"));
        fieldTypeTiab.setTextColor(Color.parseColor("#999999"));
        fieldTypeAp.setTextColor(Color.parseColor("#999999"));
        fieldTypeIn.setTextColor(Color.parseColor("#999999"));
        fieldTypeLor.setTextColor(Color.parseColor("#999999"));
        fieldTypeLee.setTextColor(Color.parseColor("#999999"));
        fieldTypeAt.setTextColor(Color.parseColor("#999999"));
        fieldTypeAgc.setTextColor(Color.parseColor("#999999"));
        fieldTypeEx.setTextColor(Color.parseColor("#999999"));
        fieldTypeApProvince.setTextColor(Color.parseColor("#999999"));
        fieldTypeCity.setTextColor(Color.parseColor("#999999"));
        fieldTypeClass.setTextColor(Color.parseColor("#999999"));

        fieldTypeAll.setBackgroundColor(Color.TRANSPARENT);
        fieldTypeTi.setBackgroundColor(Color.TRANSPARENT);
        fieldTypeTiab.setBackgroundColor(Color.TRANSPARENT);
        fieldTypeAp.setBackgroundColor(Color.TRANSPARENT);
        fieldTypeIn.setBackgroundColor(Color.TRANSPARENT);
        fieldTypeLor.setBackgroundColor(Color.TRANSPARENT);
        fieldTypeLee.setBackgroundColor(Color.TRANSPARENT);
        fieldTypeAt.setBackgroundColor(Color.TRANSPARENT);
        fieldTypeAgc.setBackgroundColor(Color.TRANSPARENT);
        fieldTypeEx.setBackgroundColor(Color.TRANSPARENT);
        fieldTypeApProvince.setBackgroundColor(Color.TRANSPARENT);
        fieldTypeCity.setBackgroundColor(Color.TRANSPARENT);
        fieldTypeClass.setBackgroundColor(Color.TRANSPARENT);

        // The selected chip gets white text on the blue gradient drawable, which marks it as the
        // active field.
        selectedTextView.setTextColor(Color.WHITE);
        selectedTextView.setBackgroundResource(R.drawable.blue_button_gradient_shadow_rect);
    }

    /**
     * 回填最近搜索表达式
     */
    @Override
    public void showSearchHistory(String result) {
        // Old tags are removed first, so repeated resumes do not stack duplicate tags.
        historyLayout.removeAllViews();
        historyWords = SearchHistoryPresenter.parseHistoryList(result);
        for (int i = 0; i < historyWords.size(); i++) {
            // Declared final so the click listener below can read this tag's own text.
            final TextView historyTag = new TextView(getActivity());
            historyTag.setText(historyWords.get(i));
            historyTag.setBackgroundResource(R.drawable.history_flag_bg);
            historyTag.setTextColor(Color.parseColor("#949494"));// 设置原来的颜色
            historyTag.setClickable(true);
            historyTag.setTextSize(13);
            historyTag.setSingleLine(true);
            historyTag.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), PatentListActivity.class);
                    // The intent carries only "keyWord", as a CharSequence because getText returns
                    // one; no "fieldType" extra is put here.
                    intent.putExtra("keyWord", historyTag.getText());
                    startActivity(intent);

                }
            });
            // The FlowLayout places each tag in the order the parsed list returns them.
            historyLayout.addView(historyTag);
        }
    }

    /**
     * 初始化监听器。
     */
    private InitListener initListener = new InitListener() {

        @Override
        public void onInit(int code) {
            Log.d("TAG", "SpeechRecognizer init() code = " + code);
            // Any non-success code is logged and also shown to the user with the code number.
            if (code != ErrorCode.SUCCESS) {
                showToast("初始化失败，错误码：" + code);
            }
        }
    };

    /**
     * Callbacks for a SpeechRecognizer session: a toast on volume changes and on speech start and
     * end, and each result sent to handleResult.
     */
    private RecognizerListener recognizerListener = new RecognizerListener() {
        @Override
        public void onVolumeChanged(int volume, byte[] data) {
            // Fires on every volume update while recording, so a new toast is requested each time.
            showToast("当前正在说话，音量大小：" + volume);
            Log.d("TAG", "返回音频数据：" + data.length);
        }

        @Override
        public void onBeginOfSpeech() {
            showToast("开始说话");
        }

        @Override
        public void onEndOfSpeech() {
            showToast("结束说话");
        }

        @Override
        public void onResult(RecognizerResult recognizerResult, boolean isLast) {
            Log.d("TAG", recognizerResult.getResultString());
            // Every result, partial or last, is merged into the box through handleResult.
            handleResult(recognizerResult);
        }

        @Override
        public void onError(SpeechError speechError) {
            showToast(speechError.getPlainDescription(true));
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {

        }
    };

    /**
     * Attached to the dialog just before each show, in both the click path and the permission
     * path.
     */
    private RecognizerDialogListener dialogListener = new RecognizerDialogListener() {
        @Override
        public void onResult(RecognizerResult recognizerResult, boolean isLast) {
            // isLast is not checked; each segment is merged by its sn as it arrives.
            handleResult(recognizerResult);
        }

        @Override
        public void onError(SpeechError speechError) {
            showToast(speechError.getPlainDescription(true));

        }
    };

    /**
     * 设置返回结果
     *
     * @param recognizerResult 结果
     */
    private void handleResult(RecognizerResult recognizerResult) {
        // The readable text comes from SpeechResultParser, while the segment number comes from
        // parsing the raw JSON again. For example, segments with sn 1 "液晶" and sn 2 "面板" leave the
        // map as {1:液晶, 2:面板}, and the box shows "液晶面板".
        String text = SpeechResultParser.parseIatResult(recognizerResult.getResultString());
        String sn = null;
        try {
            JSONObject resultJson = new JSONObject(recognizerResult.getResultString());
            // optString returns an empty string when "sn" is absent. If the JSON fails to parse,
            // sn stays null, and all such segments share the single null key, each overwriting the
            // last.
            sn = resultJson.optString("sn");
            // 读取json结果中的sn字段
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A repeated sn replaces that segment's earlier text in place.
        resultMap.put(sn, text);

        StringBuilder resultBuilder = new StringBuilder();
        for (String key : resultMap.keySet()) {
            resultBuilder.append(resultMap.get(key));
        }
        // The whole box is rebuilt from every stored segment, so any text typed during dictation
        // is overwritten.
        searchEdit.setText(resultBuilder.toString());
        // Moves the cursor to the end of the rebuilt text.
        searchEdit.setSelection(searchEdit.length());
    }

    /* 信息吐司 */
    private void showToast(String text) {
        ToastUtils.show(text);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        // The base class gets the result first, before this fragment's own handling.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only answers the microphone request made with this fragment's requestCode, and only
        // starts dictation when the first result is a grant. A denial the system will not ask
        // about again shows the go-to-settings toast; any other denial or an empty result array
        // does nothing.
        if (requestCode == this.requestCode) {
            // 申请权限成功，开启语音识别
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // On a grant, dictation starts with the same steps as the microphone click: clear
                // the box and map, configure, attach the listener, show.
                ToastUtils.show("请求成功");
                searchEdit.setText(null);
                resultMap.clear();
                configureRecognizer();
                recognizerDialog.setListener(dialogListener);
                recognizerDialog.show();
                showToast("请开始说话…");
            } else if (grantResults.length > 0 && !ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.RECORD_AUDIO)) {
                ToastUtils.show("没有访问麦克风权限,请在设置-应用程序管理开启“麦克风”权限");
            }
        }

    }


    /**
     * Applies every setting to the dialog, not to speechRecognizer. Clearing PARAMS first drops
     * any earlier values, so each dictation starts from this fixed set: "cloud" engine, JSON
     * results, Mandarin, a 4000 ms silence limit before speech and 1000 ms after it, no
     * punctuation, and final results only.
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
        // 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音
        recognizerDialog.setParameter(SpeechConstant.VAD_EOS, "1000");
        // 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
        recognizerDialog.setParameter(SpeechConstant.ASR_PTT, "0");
        // 设置音频保存路径，保存音频格式支持pcm、wav，设置路径为sd卡请注意WRITE_EXTERNAL_STORAGE权限
        recognizerDialog.setParameter(SpeechConstant.AUDIO_FORMAT, "wav");
        // The path is built by joining the external storage root with "/msc/iat.wav", so each
        // session writes to the same file name.
        recognizerDialog.setParameter(SpeechConstant.ASR_AUDIO_PATH,
                Environment.getExternalStorageDirectory() + "/msc/iat.wav");
        // 设置听写结果是否结果动态修正，为“1”则在听写过程中动态递增地返回结果，否则只在听写结束之后返回最终结果
        recognizerDialog.setParameter(SpeechConstant.ASR_DWA, "0");
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any running recognizer session before destroy releases it.
        speechRecognizer.cancel();
        speechRecognizer.destroy();
    }

    @Override
    public void showSearchError(String error) {

    }

    @Override
    public PageView getPageView() {
        // The fragment itself is returned as the page view the MVP base works with.
        return this;
    }
}
