/*
 * Shows one question and its answers inside a PageLayout that covers the content while loading or
 * after a failure. loadQuestion shows the loading page and requests the question. Only on success
 * does it display the question and call loadAnswers. loadAnswers refills the answer list the
 * adapter shares and reveals the content. A failure in either step shows the error page, and retry
 * starts again from the question, so both parts are reloaded together.
 */
package com.telmelor.aosm.app.qa;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telmelor.aosm.R;
import com.telmelor.aosm.app.index.ApiClient;
import com.telmelor.aosm.app.qa.bean.AskBean;
import com.telmelor.aosm.app.qa.bean.QuestionBean;
import com.telmelor.aosm.lib.base.mvpbase.BaseActivity;
import com.telmelor.aosm.lib.base.util.DeviceUtils;
import com.telmelor.aosm.lib.base.widget.TitleLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;

/**
 * One question (extra "questionId") and its answers. The question is loaded first, then the
 * answers as the signed-in user sees them (liked, deletable).
 */
public final class QuestionDetailsActivity extends BaseActivity {
    /**
     * The adapter holds this same list object, so it is changed in place rather than replaced.
     */
    private final ArrayList<AskBean> asks = new ArrayList<>();
    private AskAdapter adapter;
    private PageLayout page;
    private String questionId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_details);
        questionId = getIntent().getStringExtra("questionId");
        initUI();
        loadQuestion();
    }

    private void initUI() {
        ((TitleLayout) findViewById(R.id.question_details_tb)).setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The question box must already be inside a parent view when create() runs, because the
        // page takes its place there.
        page = new PageLayout.Builder(this).initPage(findViewById(R.id.question_details_box)).setOnRetryListener(new PageLayout.OnRetryListener() {
            @Override
            public void onRetry() {
                loadQuestion();
            }
        }).create();
        adapter = new AskAdapter(R.layout.ask_list_item, asks, false);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.question_details_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    private void loadQuestion() {
        page.showLoading();
        ApiClient.getInstance().loadQuestion(questionId, new Subscriber<String>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                page.showError();
            }

            @Override
            public void onNext(String s) {
                try {
                    JSONObject json = new JSONObject(s);
                    if (json.optBoolean("success")) {
                        // A reply without a "data" object throws JSONException here, which shows
                        // the error page.
                        showQuestion(new Gson().fromJson(json.getJSONObject("data").toString(), QuestionBean.QuestionInfo.class));
                        // Answers are requested only after the question is shown, so the loading
                        // page stays up through both requests.
                        loadAnswers();
                    } else {
                        page.showError();
                    }
                } catch (JSONException e) {
                    page.showError();
                }
            }
        });
    }

    private void showQuestion(QuestionBean.QuestionInfo info) {
        ((TextView) findViewById(R.id.question_details_title)).setText(info.getTitle());
        ((TextView) findViewById(R.id.question_details_content)).setText(info.getContent());
        ((TextView) findViewById(R.id.question_details_info)).setText(info.getName() + "  " + info.getTime());
    }

    private void loadAnswers() {
        ApiClient.getInstance().fetchAnswers(questionId, DeviceUtils.getUserId(this), new Subscriber<String>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // A failed answers request hides the already-shown question behind the error page.
                page.showError();
            }

            @Override
            public void onNext(String s) {
                try {
                    JSONObject json = new JSONObject(s);
                    if (json.optBoolean("success")) {
                        List<AskBean> list = new Gson().fromJson(json.getJSONArray("data").toString(), new TypeToken<List<AskBean>>() {
                        }.getType());
                        // Clearing before adding means a retry replaces the answers instead of
                        // duplicating them.
                        asks.clear();
                        asks.addAll(list);
                        adapter.notifyDataSetChanged();
                        // The content is revealed only here, once both the question and its
                        // answers are in place.
                        page.hide();
                    } else {
                        page.showError();
                    }
                } catch (JSONException e) {
                    page.showError();
                }
            }
        });
    }
}
