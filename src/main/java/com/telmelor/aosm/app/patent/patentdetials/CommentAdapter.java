/*
 * Shows a list of PatentDetailInfo comment items as ListView rows and lets the user delete or like
 * a comment through ApiClient. The adapter keeps the list it was given rather than a copy.
 * setComments, removeComment and the like handlers all change that list and then call
 * notifyDataSetChanged. getView binds the item's fields to the row and wires its buttons. Each
 * network reply reaches a Subscriber whose onNext casts the result to a String and checks it for a
 * success marker by substring, while errors are ignored and leave the item as it was.
 */
package com.telmelor.aosm.app.patent.patentdetials;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.telmelor.aosm.R;
import com.telmelor.aosm.app.index.ApiClient;
import com.telmelor.aosm.app.patent.patentdetials.bean.PatentDetailInfo;
import com.telmelor.aosm.lib.base.util.DeviceUtils;
import com.telmelor.aosm.lib.base.util.ImageLoader;
import com.telmelor.aosm.lib.base.widget.CircleImageView;
import com.lxj.xpopup.XPopup;

import java.util.List;

import rx.Subscriber;

/**
 * Describe:评论适配器
 */
public class CommentAdapter extends BaseAdapter {
    private Context context;
    /**
     * Shared with whoever created the adapter, so every change made here is visible to it, and
     * getCount reads its current size.
     */
    private List<PatentDetailInfo> comments;
    private LayoutInflater inflater = null;
    /**
     * Holds only the holder of the row being bound; getView reassigns it on each call, so it means
     * nothing outside that call.
     */
    private ViewHolder holder = null;

    public CommentAdapter(Context context, List<PatentDetailInfo> comments) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.comments = comments;
    }

    public class ViewHolder {
        TextView nickName;
        TextView timeText;
        TextView content;
        TextView likeCount;
        ImageButton likeButton;
        CircleImageView avatar;
        TextView deleteButton;
    }

    @Override
    public int getCount() {
        return comments.size();
    }

    @Override
    public Object getItem(int position) {
        return comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an id names a different item once the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row already carries its ViewHolder in its tag; only a new row is inflated and
        // has its views looked up, which avoids findViewById on every scroll.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.patent_comment_item, parent, false);
            holder.nickName = convertView.findViewById(R.id.comment_nick);
            holder.timeText = convertView.findViewById(R.id.comment_time);
            holder.content = convertView.findViewById(R.id.comment_content);
            holder.likeCount = convertView.findViewById(R.id.feel_good_count);
            holder.likeButton = convertView.findViewById(R.id.feel_good_btn);
            holder.avatar = convertView.findViewById(R.id.comment_avatar);
            holder.deleteButton = convertView.findViewById(R.id.delete_comment);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Item fields carry comment data: the nick comes from pdfUrl, the time from
        // publicationDate, the text from title, the like count from applicantName, the avatar URL
        // from applicationNumber, and the delete button's visibility from isDownloaded.
        // PatentCommentActivity.parseComments fills them the same way from the server fields.
        holder.nickName.setText(comments.get(position).getPdfUrl());
        holder.timeText.setText(comments.get(position).getPublicationDate());
        holder.content.setText(comments.get(position).getTitle());
        holder.likeCount.setText(comments.get(position).getApplicantName());
        ImageLoader.loadImage(context, holder.avatar, comments.get(position).getApplicationNumber());
        holder.deleteButton.setVisibility(comments.get(position).isDownloaded() ? View.VISIBLE : View.GONE);
        // Listeners are set again on every bind because rows are recycled. Each one sends for the
        // position captured at bind time; a reply acts on that comment, wherever the list has moved
        // it by then.
        final PatentDetailInfo comment = comments.get(position);
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new XPopup.Builder(context).asConfirm("确认删除？", "", new com.lxj.xpopup.interfaces.OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // The request sends the comment id, which is kept in patentNumber,
                        // together with the user id and token.
                        ApiClient.getInstance().deleteComment(comments.get(position).getPatentNumber(), DeviceUtils.getUserId(context), DeviceUtils.getToken(context), new Subscriber() {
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
                                // Only a reply containing the delete-success text removes the row;
                                // any other reply, or an error, leaves the list as it was.
                                if (result.contains("删除成功")) {
                                    removeComment(comment);
                                }
                            }
                        });
                    }
                }).show();
            }
        });

        // The icon is set on every bind from the liked state, so a recycled row never keeps
        // another comment's icon.
        holder.likeButton.setBackgroundResource(comments.get(position).isFavorite() ? R.drawable.feelgood : R.drawable.feelgood_normal);
        holder.likeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count is read when the button is tapped and must parse as an int, or
                // parseInt throws NumberFormatException. The reply handlers adjust this captured
                // value, not whatever the item holds when the reply arrives.
                final int count = Integer.parseInt(comments.get(position).getApplicantName());
                // The item's favorite flag picks the request: a liked comment sends a cancel, an
                // unliked one sends a like.
                if (comments.get(position).isFavorite()) {
                    //已收赞,请求取消收赞
                    ApiClient.getInstance().cancelLikeComment(comments.get(position).getPatentNumber(), DeviceUtils.getUserId(context), DeviceUtils.getToken(context), new Subscriber() {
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
                            // Example: with a captured count of 5, a successful cancel stores 4
                            // and a successful like stores 6. The flag flips, and
                            // notifyDataSetChanged rebinds the row with the new icon and number.
                            if (result.contains("success\":true")) {
                                //取消收赞成功
                                comment.setFavorite(false);
                                comment.setApplicantName((count - 1) + "");
                                notifyDataSetChanged();
                            }
                        }
                    });
                } else {
                    //未收赞,请求收赞
                    ApiClient.getInstance().likeComment(comments.get(position).getPatentNumber(), DeviceUtils.getUserId(context), DeviceUtils.getToken(context), new Subscriber() {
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
                            // Same substring check as the cancel path; on success the comment is
                            // marked liked and its count goes up by one.
                            if (result.contains("success\":true")) {
                                //收赞成功
                                comment.setFavorite(true);
                                comment.setApplicantName((count + 1) + "");
                                notifyDataSetChanged();
                            }
                        }
                    });
                }
            }
        });
        return convertView;
    }

    /**
     * The comment is removed from the shared list, if it is still there, and the view is refreshed.
     */
    private void removeComment(PatentDetailInfo comment) {
        comments.remove(comment);
        notifyDataSetChanged();
    }

    /**
     * With first true the list is emptied before the results are added, so a reload replaces
     * everything. With first false the results are appended: 10 shown plus 5 new gives 15. Either
     * way the view is refreshed once.
     */
    public void setComments(List<PatentDetailInfo> results, boolean first) {
        if (first) {
            comments.clear();
        }
        comments.addAll(results);
        notifyDataSetChanged();
    }
}
