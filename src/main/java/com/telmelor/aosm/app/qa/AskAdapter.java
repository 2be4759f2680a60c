/*
 * Binds question-and-answer comment rows: each bind fills the poster's name, time, avatar and like
 * count, and turns patent-number-like tokens in the comment text into links that open
 * PatentListActivity with that token as the search keyword. Delete and like taps call ApiClient
 * with the user id and token from DeviceUtils. A reply whose JSON has success true is the only one
 * that changes the shared AskBean or the adapter's data. notifyDataSetChanged then rebinds every
 * row, so icon, count and list match the new state.
 */
package com.telmelor.aosm.app.qa;

import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.hjq.toast.ToastUtils;
import com.telmelor.aosm.R;
import com.telmelor.aosm.app.index.ApiClient;
import com.telmelor.aosm.app.patent.patentlist.PatentListActivity;
import com.telmelor.aosm.app.qa.bean.AskBean;
import com.telmelor.aosm.lib.base.util.DeviceUtils;
import com.telmelor.aosm.lib.base.util.ImageLoader;
import com.telmelor.aosm.lib.base.widget.CircleImageView;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnConfirmListener;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;

/**
 * Rows are rebuilt from their AskBean on every bind, so the bean is the state the UI reads; the
 * listeners below capture the bean of the current bind and act on it when the reply arrives.
 */
public final class AskAdapter extends BaseQuickAdapter<AskBean, BaseViewHolder> {

    private boolean isComment;

    public AskAdapter(int layoutResId, @Nullable List<? extends AskBean> data, boolean isComment) {
        super(layoutResId, (List<AskBean>) data);
        this.isComment = isComment;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final AskBean item) {
        CircleImageView img = helper.getView(R.id.asker_avatar);
        final ImageView feelGood = helper.getView(R.id.ask_feel_good_img);
        // The icon is set from the bean on each bind, since a recycled view may still show another
        // row's like state.
        feelGood.setBackgroundResource(item.isFeelGood()?R.drawable.feelgood:R.drawable.feelgood_normal);
        final TextView delete = helper.getView(R.id.delete_my_ask);
        // A new listener is set on every bind so it captures this row's item rather than one the
        // view showed before.
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new XPopup.Builder(mContext)
                        .asConfirm("提示", "确认删除？", new OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                                // Runs only after the user confirms in the dialog, and the request
                                // names the item by its id.
                                ApiClient.getInstance().deleteAsk(DeviceUtils.getUserId(mContext), DeviceUtils.getToken(mContext), item.getId(), new Subscriber<String>() {
                                    @Override
                                    public void onCompleted() {

                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        ToastUtils.show("删除失败");
                                    }

                                    @Override
                                    public void onNext(String t) {
                                        try {
                                            // A reply that is not JSON is rethrown as a
                                            // RuntimeException; a JSON reply without success true
                                            // leaves the list as it was and shows no toast.
                                            if (new JSONObject(t).optBoolean("success")) {
                                                // The item itself is removed, so header rows and
                                                // rows removed since do not shift it.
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
        // isDeletable yields a string, so only text equal to true, ignoring case, shows the
        // button; null or any other value hides it.
        delete.setVisibility(Boolean.parseBoolean(item.isDeletable())?View.VISIBLE:View.GONE);
        helper.setText(R.id.asker_name, item.getName());
        helper.setText(R.id.ask_time, item.getTime());
        TextView textView = helper.getView(R.id.asker_comment);
        // Without this movement method the ClickableSpans from linkPatentNumbers never receive taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        helper.setText(R.id.asker_comment, linkPatentNumbers(item.getComments()));
        // The empty-string prefix makes this the text overload of setText, so the count is shown
        // as a number and not looked up as a resource id.
        helper.setText(R.id.ask_feel_good_num, "" + item.getFeelGoodNum());
        String avatarUrl = item.getUserHeader();
        if (!item.getUserHeader().contains("http")) {
            avatarUrl = "http://" + item.getUserHeader();
        }

        ImageLoader.load(mContext, img, avatarUrl);

        feelGood.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The branch is picked from the bean's flag at tap time, so a liked row sends
                // cancelLike and an unliked row sends like.
                if (item.isFeelGood()) {
                    ApiClient.getInstance().cancelLike(DeviceUtils.getUserId(mContext), DeviceUtils.getToken(mContext), item.getId(), new Subscriber<String>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            ToastUtils.show("取消点赞失败");
                        }

                        @Override
                        public void onNext(String t) {
                            try {
                                if (new JSONObject(t).optBoolean("success")) {
                                    // Count and flag change only after the server reports success;
                                    // 5 likes become 4, and the rebind shows feelgood_normal.
                                    item.setFeelGoodNum(item.getFeelGoodNum() - 1);
                                    item.setFeelGood(false);
                                    notifyDataSetChanged();
                                    ToastUtils.show("取消成功");
                                }
                            } catch (JSONException e) {
                                throw new RuntimeException(e);
                            }
                        }
                    });
                } else {
                    ApiClient.getInstance().like(DeviceUtils.getUserId(mContext), DeviceUtils.getToken(mContext), item.getId(), new Subscriber<String>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            ToastUtils.show("点赞失败");
                        }

                        @Override
                        public void onNext(String t) {
                            try {
                                if (new JSONObject(t).optBoolean("success")) {
                                    // The mirror of the cancel branch: 4 becomes 5 and the flag
                                    // turns true, so the next tap on this row takes the cancel
                                    // branch.
                                    item.setFeelGoodNum(item.getFeelGoodNum() + 1);
                                    item.setFeelGood(true);
                                    notifyDataSetChanged();
                                    ToastUtils.show("点赞成功");
                                }
                            } catch (JSONException e) {
                                throw new RuntimeException(e);
                            }
                        }
                    });
                }
            }
        });
    }

    //点击跳转相关专利
    public SpannableString linkPatentNumbers(final String s) {
        // Matches two or three letters, at least four digits, an optional dot and one last letter
        // or digit. In CN1234567A the whole token matches. In CN1234567 the greedy digits give
        // back the 7 to serve as the last character, so the full token still matches.
        Pattern pattern = Pattern.compile("[A-Za-z]{2,3}[0-9]{4,}[.]?[A-Za-z0-9]{1}");//正则表达式
        Matcher matcher = pattern.matcher(s);
        final SpannableString spannableString = new SpannableString(s);

        // Each match gets its own span, and find resumes after the previous match, so spans never
        // overlap.
        while (matcher.find()) {
            // Kept in a final local so each span's click searches for its own number.
            final String patentNumber = s.substring(matcher.start(), matcher.end());
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@Nullable View view) {
                    Intent intent = new Intent(mContext, PatentListActivity.class);
                    intent.putExtra("keyWord", patentNumber);
                    // The search field is set to all, so the list searches for the number in every
                    // field.
                    intent.putExtra("fieldType", "all");
                    mContext.startActivity(intent);
                }

                @Override
                public void updateDrawState(@NotNull TextPaint ds) {
                    ds.setUnderlineText(true);//下划线
                    ds.setColor(Color.parseColor("#12a8bc"));
                }
            }, matcher.start(), matcher.end(), SpannableString.SPAN_INCLUSIVE_INCLUSIVE);
        }


        // Text without any match comes back as a plain SpannableString with no spans.
        return spannableString;
    }
}
