package com.telmelor.aosm.app.qa;

import a.ab;
import a.b.u;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.a.a.c_2;
import com.telmelor.aosm.R;
import com.telmelor.aosm.app.index.ApiClient;
import com.telmelor.aosm.app.qa.bean.QuestionBean;
import com.telmelor.aosm.lib.base.mvpbase.BaseActivity;
import com.telmelor.aosm.lib.base.util.DeviceUtils;
import com.telmelor.aosm.lib.base.widget.TitleLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.b.a.d;
import org.b.a.e;

import rx.i_2;

@ab(a = 1, b = {1, 1, 13}, c = {1, 0, 3}, d = "\0>\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u000e\n\0\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u0002\n\u0002\b\u0004\n\u0002\u0018\u0002\n\0\u0018\u00002\u00020\u0001B\u0005\u00a2\u0006\u0002\u0010\u0002J\b\u0010\u000e\u001a\u00020\u000fH\u0002J\u0010\u0010\u0010\u001a\u00020\u000f2\u0006\u0010\u0007\u001a\u00020\bH\u0002J\b\u0010\u0011\u001a\u00020\u000fH\u0002J\u0012\u0010\u0012\u001a\u00020\u000f2\b\u0010\u0013\u001a\u0004\u0018\u00010\u0014H\u0014R\u0010\u0010\u0003\u001a\u0004\u0018\u00010\u0004X\u0082\u000e\u00a2\u0006\u0002\n\0R\u0010\u0010\u0005\u001a\u0004\u0018\u00010\u0006X\u0082\u000e\u00a2\u0006\u0002\n\0R\u0010\u0010\u0007\u001a\u0004\u0018\u00010\bX\u0082\u000e\u00a2\u0006\u0002\n\0R&\u0010\t\u001a\u001a\u0012\b\u0012\u00060\u000bR\u00020\f0\nj\f\u0012\b\u0012\u00060\u000bR\u00020\f`\rX\u0082\u000e\u00a2\u0006\u0002\n\0\u00a8\u0006\u0015", e = {"Lcom/telmelor/aosm/app/qa/MyQuestionActivity;", "Lcom/telmelor/aosm/lib/base/mvpbase/BaseActivity;", "()V", "adapter", "Lcom/telmelor/aosm/app/qa/QuestionAdapter;", "create", "Lcom/telmelor/aosm/app/qa/PageLayout;", "question", "", "questionDatas", "Ljava/util/ArrayList;", "Lcom/telmelor/aosm/app/qa/bean/QuestionBean$QuestionInfo;", "Lcom/telmelor/aosm/app/qa/bean/QuestionBean;", "Lkotlin/collections/ArrayList;", "initData", "", "initDataWithKeyWord", "initUI", "onCreate", "savedInstanceState", "Landroid/os/Bundle;", "app.main_release"})
public final class MyQuestionActivity
  extends BaseActivity
{
  private QuestionAdapter adapter;
  private PageLayout create;
  private HashMap _$_findViewCache;
  private ArrayList<QuestionBean.QuestionInfo> questionDatas;
  private String question;
  
  public MyQuestionActivity()
  {
    this.questionDatas = new ArrayList<>(100);this.question = "";
  }
  
  @Override
  protected void onCreate(@e Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_my_question);
    this.question = getIntent().getStringExtra("question");
    initUI();
    if (TextUtils.isEmpty(this.question)) {
      initData();
    } else {
      String str1 = this.question;
      
      initDataWithKeyWord(str1);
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
    RecyclerView recyclerView1 = (RecyclerView)_$_findCachedViewById(R.id.my_qa_rv);
    RecyclerView recyclerView2 = recyclerView1;
    this.create = builder.initPage(recyclerView2).setOnRetryListener(new PageLayout.OnRetryListener()
    {
      @Override
      public void onRetry()
      {
        initData();
      }
    }).create();
    List<QuestionBean.QuestionInfo> datas = this.questionDatas;
    boolean isNeedReply = TextUtils.isEmpty(this.question);
    this.adapter = new QuestionAdapter(R.layout.question_list_item, datas, isNeedReply);
    LinearLayoutManager srcActivity = new LinearLayoutManager(this.mContext);
    srcActivity.b(1);
    RecyclerView recyclerView3 = (RecyclerView)_$_findCachedViewById(R.id.my_qa_rv);
    recyclerView3.setLayoutManager((RecyclerView.h)srcActivity);
    RecyclerView recyclerView4 = (RecyclerView)_$_findCachedViewById(R.id.my_qa_rv);
    RecyclerView desActivity = recyclerView4;
    desActivity.setAdapter((RecyclerView.a_2)this.adapter);
    
    QuestionAdapter questionAdapter1 = this.adapter;
    if (questionAdapter1 != null) {
      questionAdapter1.a(new c_2.d()
      {
        @Override
        public final void a(c_2 quickAdapter, View view, int position)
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
    PageLayout pg = this.create;
    if (pg != null) {
      pg.showLoading();
    }
    ApiClient.getInstance().getMyQuestions(DeviceUtils.getDeviceId(this.mContext), DeviceUtils.getDeviceToken(this.mContext), new i_2<QuestionBean>()
    {
      @Override
      public void onNext(@d QuestionBean t)
      {
        showQuestions(t);
      }
      
      @Override
      public void onError(@d Throwable e)
      {
        PageLayout layout = create;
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
    ApiClient.getInstance().searchQuestions(question, new i_2<QuestionBean>()
    {
      @Override
      public void onNext(@d QuestionBean t)
      {
        showQuestions(t);
      }
      
      @Override
      public void onError(@d Throwable e)
      {
        PageLayout layout = create;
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
      u.a(questionDatas, t.getData());
      QuestionAdapter questionAdapter = adapter;
      if (questionAdapter != null) {
        questionAdapter.f();
      }
      PageLayout layout = create;
      if (layout != null) {
        layout.hide();
      }
    } else {
      PageLayout layout = create;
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
