/*
 * Lists the comments of the patent given by the "pn" intent extra and lets the user post a new
 * comment from an edit box. The activity and CommentAdapter share one list. loadComments fetches
 * the comments, parseComments turns the JSON reply into items, and setComments with first true
 * replaces the list's contents. After a post succeeds the field is cleared, the keyboard is hidden
 * and the whole list is reloaded, so a new comment appears only once the server returns it.
 */
package com.telmelor.aosm.app.patent.patentdetials;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.hjq.toast.ToastUtils;
import com.telmelor.aosm.R;
import com.telmelor.aosm.app.index.ApiClient;
import com.telmelor.aosm.app.patent.patentdetials.bean.PatentDetailInfo;
import com.telmelor.aosm.lib.base.mvpbase.BaseActivity;
import com.telmelor.aosm.lib.base.util.DeviceUtils;
import com.telmelor.aosm.lib.base.util.LogUtils;
import com.telmelor.aosm.lib.base.widget.TitleLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;

/**
 * Describe:专利评论
 */
public class PatentCommentActivity extends BaseActivity {
    private EditText commentEdit;
    private String patentNumber;
    private ListView listView;
    /**
     * The same list object is handed to the adapter, which fills and edits it in place.
     */
    private List<PatentDetailInfo> comments = new ArrayList<PatentDetailInfo>();
    private CommentAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patent_comment);

        patentNumber = getIntent().getStringExtra("pn");

        // The adapter must exist before the load reply arrives, and initViews is what creates it.
        initViews();
        loadComments();
    }

    private void loadComments() {

        ApiClient.getInstance().getPatentComments(patentNumber, DeviceUtils.getUserId(context), new Subscriber() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(Object result) {
                handleResponse((String) result);
            }

            public void handleResponse(String result) {
                // A failed or unparsable reply gives an empty list, and because first is true the
                // comments on screen are then cleared.
                List<PatentDetailInfo> results = parseComments(result);
                adapter.setComments(results, true);
                LogUtils.debug(result);
            }
        });
    }

    private void initViews() {
        TitleLayout titleLayout = findViewById(R.id.patent_comment_titlelayout);
        titleLayout.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        commentEdit = findViewById(R.id.comment_edit);
        commentEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // This fires on the IME send action or on an Enter key press (its down event, so
                // the up event does not post again). The event is null for plain IME actions,
                // hence the null check. && binds tighter than ||.
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || event != null
                        && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_DOWN) {
                    // An empty field sends nothing, but the action is still consumed by the return
                    // true below.
                    if (!TextUtils.isEmpty(commentEdit.getText().toString())) {
                        ApiClient.getInstance().addPatentComment(commentEdit.getText().toString(), patentNumber, DeviceUtils.getUserId(context), DeviceUtils.getToken(context), new Subscriber() {
                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {
                                ToastUtils.show("评论失败");
                            }

                            @Override
                            public void onNext(Object result) {
                                handleResponse((String) result);
                            }

                            public void handleResponse(String result) {
                                LogUtils.info(result);
                                // Only a reply containing the success marker triggers the reset
                                // and reload. Any other reply leaves the text in place, and only a
                                // request error shows the failure toast.
                                if (result.contains("success\":true")) {
                                    //评论成功
                                    commentEdit.setText("");
                                    hideKeyboard(titleLayout.getWindowToken());
                                    loadComments();
                                }
                            }
                        });
                    }
                    return true;
                }
                // Other actions and keys fall through to the default handling.
                return false;
            }
        });

        listView = findViewById(R.id.patent_comment_list);
        adapter = new CommentAdapter(context, comments);
        listView.setAdapter(adapter);
    }

    /**
     * Builds items only when the reply's success flag is true; otherwise, or when the text is not
     * valid JSON, the returned list is empty. The opt getters give defaults for missing fields,
     * such as false for a missing flag.
     */
    private List<PatentDetailInfo> parseComments(String result) {
        List<PatentDetailInfo> results = new ArrayList<PatentDetailInfo>();
        try {
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject.optBoolean("success")) {
                JSONArray array = jsonObject.optJSONArray("data");
                for (int i = 0; i < array.length(); i++) {
                    PatentDetailInfo item = new PatentDetailInfo();
                    item.setApplicationNumber("https://" + array.optJSONObject(i).optString("userHeader"));
                    item.setTitle(array.optJSONObject(i).optString("comments"));
                    item.setPatentNumber(array.optJSONObject(i).optString("id"));
                    item.setPdfUrl(array.optJSONObject(i).optString("userName"));
                    item.setPublicationDate(array.optJSONObject(i).optString("showDate"));
                    item.setApplicantName(array.optJSONObject(i).optString("num"));
                    // flag sets the liked state and deleteFlag decides whether the delete button
                    // shows.
                    item.setFavorite(array.optJSONObject(i).optBoolean("flag"));
                    item.setDownloaded(array.optJSONObject(i).optBoolean("deleteFlag"));
                    results.add(item);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return results;
    }
}
