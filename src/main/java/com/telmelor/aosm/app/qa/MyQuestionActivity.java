package com.telmelor.aosm.app.qa;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.telmelor.aosm.R;
import com.telmelor.aosm.app.index.ApiClient;
import com.telmelor.aosm.app.qa.bean.QuestionBean;
import com.telmelor.aosm.lib.base.mvpbase.BaseActivity;
import com.telmelor.aosm.lib.base.util.DeviceUtils;
import com.telmelor.aosm.lib.base.widget.TitleLayout;

import java.util.ArrayList;
import java.util.HashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import rx.Subscriber;

public final class MyQuestionActivity
  extends BaseActivity
{
  private QuestionAdapter adapter;
  private PageLayout pageLayout;
  private HashMap _$_findViewCache;
  private ArrayList<QuestionBean.QuestionInfo> questionDatas;
  private String question;
  
  public MyQuestionActivity()
  {
    this.questionDatas = new ArrayList<>(100);this.question = "";
  }
  
  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_my_question);
    this.question = getIntent().getStringExtra("question");
    initUI();
    if (TextUtils.isEmpty(this.question)) {
      initData();
    } else {
      initDataWithKeyWord(this.question);
    }
  }
  
  private final void initUI()
  {
    ((TitleLayout)_$_findCachedViewById(R.id.my_ask_tb)).setBackClickListener(new View.OnClickListener()
    {
      @Override
      public final void onClick(View view)
      {
        MyQuestionActivity.this.finish();
      }
    });
    
    PageLayout.Builder builder = new PageLayout.Builder(this.mContext);
    RecyclerView recyclerView = (RecyclerView)_$_findCachedViewById(R.id.my_qa_rv);
    this.pageLayout = builder.initPage(recyclerView).setOnRetryListener(new PageLayout.OnRetryListener()
    {
      @Override
      public void onRetry()
      {
        if (TextUtils.isEmpty(question)) {
          initData();
        } else {
          initDataWithKeyWord(question);
        }
      }
    }).create();
    boolean isMyQuestions = TextUtils.isEmpty(this.question);
    this.adapter = new QuestionAdapter(R.layout.question_list_item, this.questionDatas, isMyQuestions);
    LinearLayoutManager layoutManager = new LinearLayoutManager(this.mContext);
    layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    recyclerView.setLayoutManager(layoutManager);
    recyclerView.setAdapter(this.adapter);
    
    if (this.adapter != null) {
      this.adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener()
      {
        @Override
        public final void onItemClick(BaseQuickAdapter quickAdapter, View view, int position)
        {
          Intent intent = new Intent(MyQuestionActivity.this.mContext, QuestionDetailsActivity.class);
          QuestionBean.QuestionInfo info = questionDatas.get(position);
          intent.putExtra("questionId", info.getQuestionId());
          MyQuestionActivity.this.startActivity(intent);
        }
      });
    }
  }
  
  private final void initData()
  {
    PageLayout pg = this.pageLayout;
    if (pg != null) {
      pg.showLoading();
    }
    ApiClient.getInstance().getMyQuestions(DeviceUtils.getDeviceId(this.mContext), DeviceUtils.getDeviceToken(this.mContext), new Subscriber<QuestionBean>()
    {
      @Override
      public void onNext(@NotNull QuestionBean t)
      {
        showQuestions(t);
      }
      
      @Override
      public void onError(@NotNull Throwable e)
      {
        PageLayout layout = pageLayout;
        if (layout != null) {
          layout.showError();
        }
      }
      
      @Override
      public void onCompleted() {}
    });
  }
  
  private final void initDataWithKeyWord(String question)
  {
    PageLayout pg = this.pageLayout;
    if (pg != null) {
      pg.showLoading();
    }
    ApiClient.getInstance().searchQuestions(question, new Subscriber<QuestionBean>()
    {
      @Override
      public void onNext(@NotNull QuestionBean t)
      {
        showQuestions(t);
      }
      
      @Override
      public void onError(@NotNull Throwable e)
      {
        PageLayout layout = pageLayout;
        if (layout != null) {
          layout.showError();
        }
      }
      
      @Override
      public void onCompleted() {}
    });
  }
  
  // Replaces the list with the loaded questions, or shows the error page when the response failed
  private void showQuestions(QuestionBean t)
  {
    if (t.isSuccess()) {
      questionDatas.clear();
      questionDatas.addAll(t.getData());
      QuestionAdapter questionAdapter = adapter;
      if (questionAdapter != null) {
        questionAdapter.notifyDataSetChanged();
      }
      PageLayout layout = pageLayout;
      if (layout != null) {
        layout.hide();
      }
    } else {
      PageLayout layout = pageLayout;
      if (layout != null) {
        layout.showError();
      }
    }
  }
  
  public View _$_findCachedViewById(int i)
  {
    if (this._$_findViewCache == null) this._$_findViewCache = new HashMap();
    View localView1 = (View)this._$_findViewCache.get(i);
    if (localView1 == null) {
      localView1 = this.findViewById(i);this._$_findViewCache.put(i, localView1);
    }
    
    return localView1;
  }
  
  public void _$_clearFindViewByIdCache() {
    if (this._$_findViewCache != null) this._$_findViewCache.clear(); }
}
