/*
 * Binds a list of questions, filling in title, comment and read counts, and time, and in the
 * user's own list lets a question be deleted after a confirm dialog. The delete request goes
 * through ApiClient with the stored user id and token. Only a JSON reply with success true removes
 * the question from the adapter's data and redraws the list.
 */
package com.telmelor.aosm.app.qa;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.hjq.toast.ToastUtils;
import com.telmelor.aosm.R;
import com.telmelor.aosm.app.index.ApiClient;
import com.telmelor.aosm.app.qa.bean.QuestionBean;
import com.telmelor.aosm.lib.base.util.DeviceUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnConfirmListener;

import java.util.List;

import org.jetbrains.annotations.Nullable;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;

public final class QuestionAdapter extends BaseQuickAdapter<QuestionBean.QuestionInfo,BaseViewHolder> {

    /**
     * Set once in the constructor, it decides for every row whether the delete button shows.
     */
    private boolean isMy;


    public QuestionAdapter(int layoutResId, @Nullable List<? extends QuestionBean.QuestionInfo> data,boolean isMyAsks) {
        super(layoutResId, (List<QuestionBean.QuestionInfo>) data);
        this.isMy = isMyAsks;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final QuestionBean.QuestionInfo item) {
        helper.setText(R.id.question_list_ti,item.getTitle());
        helper.setText(R.id.comment_count_tv ,item.getCommentCount());
        helper.setText(R.id.read_count_tv,item.getReadCount());
        helper.setText(R.id.question_list_time,item.getTime());
        // Visibility is set on every bind, so a recycled view takes the adapter's mode rather than
        // keeping an earlier state.
        helper.getView(R.id.delete_my_question).setVisibility(isMy?View.VISIBLE:View.GONE);
        // The listener is replaced on each bind to capture this row's item, so a delete acts on
        // the question shown now.
        helper.getView(R.id.delete_my_question).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new XPopup.Builder(mContext)
                        .asConfirm("提示", "确认删除？", new OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                                // Sent only after the user confirms; a failed request leaves the
                                // list untouched and shows the failure toast.
                                ApiClient.getInstance().deleteQuestion(DeviceUtils.getUserId(mContext), DeviceUtils.getToken(mContext), item.getId(), new Subscriber<String>() {
                                    @Override
                                    public void onCompleted() {

                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        ToastUtils.show("删除失败");
                                    }

                                    @Override
                                    public void onNext(String s) {
                                           // A reply that cannot be parsed is rethrown as a
                                           // RuntimeException; one whose success is false or
                                           // missing changes nothing.
                                           try {
                                               JSONObject jsonObject = new JSONObject(s);
                                               if (jsonObject.optBoolean("success")){
                                                   // The row of this item is removed, wherever it
                                                   // is when the server replies.
                                                   getData().remove(item);
                                                   notifyDataSetChanged();
                                                   ToastUtils.show("删除成功");
                                               }
                                           } catch (JSONException e) {
                                               throw new RuntimeException(e);
                                           }
                                    }
                                });
                            }
                        })
                        .show();
            }
        });
    }
}
