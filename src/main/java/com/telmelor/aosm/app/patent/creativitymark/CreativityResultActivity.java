/*
 * Scores the problem and the technical means it is given, then lists the similar patents page by
 * page. onCreate reads the extras and sends the score request through the activity's presenter,
 * and showResult fills in the score, the count and page 1. The "more" text asks FindListPresenter
 * for the next page; that reply comes to moreView and is appended. totalCount, pageNo and the
 * patents list are shared by both paths. showMore uses them to show the button only while fewer
 * rows are listed than the total.
 */
package com.telmelor.aosm.app.patent.creativitymark;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.hjq.toast.ToastUtils;
import com.telmelor.aosm.R;
import com.telmelor.aosm.app.patent.creativitymark.adapter.PatentListAdapter;
import com.telmelor.aosm.app.patent.findlist.FindListPresenter;
import com.telmelor.aosm.app.patent.findlist.FindListView;
import com.telmelor.aosm.app.projectlibrary.FindLibPresenter;
import com.telmelor.aosm.app.projectlibrary.bean.PatentItemBean;
import com.telmelor.aosm.app.projectlibrary.bean.StatusBean;
import com.telmelor.aosm.lib.base.mvpbase.MvpActivity;
import com.telmelor.aosm.lib.base.mvpbase.PageView;
import com.telmelor.aosm.lib.base.util.DeviceUtils;
import com.telmelor.aosm.lib.base.widget.TitleLayout;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 创造力评分结果: scores the problem and technical means CreativityMarkFragment passes (Bundle keys
 * "industry", "problem", "means") and lists the similar patents with their similarity; "查看更多"
 * pages on through FindListPresenter.
 */
public class CreativityResultActivity extends MvpActivity<CreativityMarkPresenter> implements CreativityMarkView {
    /**
     * The number of rows asked for on each further page, sent as text.
     */
    private static final int PAGE_ROW = 10;
    private String industry, problem, means;
    private TextView scoreText, countText, moreText;
    private List<PatentItemBean> patents = new ArrayList<>();
    private PatentListAdapter adapter;
    /** How many similar patents the score found; "查看更多" shows until that many are listed. */
    private int totalCount;
    /** The 1-based page last listed; the score reply holds page 1. */
    private int pageNo = 1;
    /**
     * Separate from the activity's own presenter; it is attached to moreView in onCreate and
     * detached in onDestroy.
     */
    private FindListPresenter findListPresenter = new FindListPresenter();
    /** The view of the further pages. Held here because the presenter keeps its view weakly. */
    private final FindListView moreView = new FindListView() {
        @Override
        public void showResult(String result) {
            StatusBean page = new FindLibPresenter().parseSearchResult(result);
            if (Boolean.parseBoolean(page.getSuccess()) && page.getDatas() != null) {
                // pageNo advances only on success, so after a failure the next tap asks for the
                // same page.
                pageNo++;
                adapter.updateItems(page.getDatas(), false);
                // An empty page hides the button even when the total says more patents exist.
                showMore(page.getDatas().size() > 0);
            } else {
                ToastUtils.show(page.getMessage().length() > 0 ? page.getMessage() : "抱歉，服务器暂时不可用，请稍后再试。");
            }
        }

        @Override
        public void showError(String error) {
            ToastUtils.show("抱歉，服务器暂时不可用，请稍后再试。");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_creativity_result);
        Bundle extras = getIntent().getExtras();
        industry = extras.getString("industry");
        problem = extras.getString("problem");
        means = extras.getString("means");
        ((TitleLayout) findViewById(R.id.creativity_title)).setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        scoreText = (TextView) findViewById(R.id.creativity_score);
        countText = (TextView) findViewById(R.id.creativity_count);
        moreText = (TextView) findViewById(R.id.creativity_more);
        adapter = new PatentListAdapter(context, patents);
        ((ListView) findViewById(R.id.creativity_list)).setAdapter(adapter);
        // Attached before the button can be tapped.
        findListPresenter.attachView(moreView);
        moreText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For example, after the score reply pageNo is 1, so this asks for page "2" with
                // "10" rows.
                findListPresenter.loadInspiration(DeviceUtils.getToken(context), DeviceUtils.getUserId(context),
                        totalCount + "", PAGE_ROW + "", (pageNo + 1) + "", problem, means);
            }
        });
        // A placeholder until showResult or showError replaces it.
        scoreText.setText("评分中…");
        // No speech session is kept for typed (or dictated) text, so asr_session is empty.
        presenter.createMark(DeviceUtils.getToken(context), DeviceUtils.getUserId(context), problem, means, industry, "");
    }

    /**
     * {"success":true,"score":82,"totalCount":N,"data":[patent rows with "similarity", page 1]}.
     */
    @Override
    public void showResult(String result) {
        StatusBean reply = new FindLibPresenter().parseSearchResult(result);
        // On failure the placeholder is cleared and the server's message is shown, or the generic
        // message if there is none.
        if (!Boolean.parseBoolean(reply.getSuccess()) || reply.getDatas() == null) {
            scoreText.setText("");
            ToastUtils.show(reply.getMessage() != null && reply.getMessage().length() > 0 ? reply.getMessage() : "抱歉，服务器暂时不可用，请稍后再试。");
            return;
        }
        try {
            // The score and the total are read from the raw reply; a parse failure here leaves the
            // previous totalCount.
            JSONObject score = new JSONObject(result);
            // A missing "totalCount" gives 0, which keeps the button hidden.
            totalCount = score.optInt("totalCount");
            scoreText.setText("创意评分：" + score.optInt("score") + "分");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        countText.setText("相似专利共" + totalCount + "件");
        // Reset so that paging restarts from the rows of this reply.
        pageNo = 1;
        adapter.updateItems(reply.getDatas(), true);
        // Leaves the choice to the size check in showMore: with 10 rows listed and a totalCount of
        // 25 the button shows, and once 25 are listed it hides.
        showMore(true);
    }

    private void showMore(boolean more) {
        moreText.setVisibility(more && patents.size() < totalCount ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showError(String error) {
        scoreText.setText("");
        ToastUtils.show("抱歉，服务器暂时不可用，请稍后再试。");
    }

    @Override
    public PageView getPageView() {
        return this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detached when the screen closes, pairing the attachView call in onCreate.
        findListPresenter.detachView();
    }
}
