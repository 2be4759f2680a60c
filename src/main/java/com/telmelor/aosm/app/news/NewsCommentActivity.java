/*
 * Shows the comments of one article and posts new ones. onCreate reads the article id, wires the
 * back and send actions, and loads the list once, and each fetch is parsed by parseComments. A
 * successful post clears the box and fetches the whole list again rather than adding the comment
 * locally, so it appears only once the server returns it. Fetch failures are silent and leave the
 * current list in place.
 */
package com.telmelor.aosm.app.news;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.hjq.toast.ToastUtils;
import com.telmelor.aosm.R;
import com.telmelor.aosm.app.news.adapter.CommentAdapter;
import com.telmelor.aosm.app.news.index.ColumnApi;
import com.telmelor.aosm.app.news.model.Comment;
import com.telmelor.aosm.lib.base.mvpbase.BaseActivity;
import com.telmelor.aosm.lib.base.util.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;

/**
 * An article's comments, with a box to add one. Started with the extras "lanmuid" and "id".
 */
public class NewsCommentActivity extends BaseActivity {
    /**
     * Read from the "id" extra in onCreate, before the first load or post, both of which send it.
     */
    private String newsId;
    private EditText commentInput;
    private CommentAdapter commentAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_comment);
        newsId = getIntent().getStringExtra("id");

        ImageButton back = findViewById(R.id.comment_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ListView listView = findViewById(R.id.comment_list);
        // Starts empty; rows come only from loadComments.
        commentAdapter = new CommentAdapter(this, new ArrayList<Comment>());
        listView.setAdapter(commentAdapter);
        commentInput = findViewById(R.id.comment_input);
        TextView send = findViewById(R.id.comment_send);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String comment = commentInput.getText().toString();
                // Only an empty box is refused: the text is not trimmed, so a comment of only
                // spaces is sent.
                if (comment.length() > 0) {
                    sendComment(comment);
                } else {
                    ToastUtils.show("输入不能为空！");
                }
            }
        });
        loadComments();
    }

    private void loadComments() {
        ColumnApi.getInstance().fetchComments(newsId, new Subscriber<String>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(String s) {
                // Each reply is handed to the adapter, even one that parses to an empty list.
                commentAdapter.loadComments(parseComments(s), true);
            }
        });
    }

    private void sendComment(String comment) {
        ColumnApi.getInstance().addComment(comment, newsId, DeviceUtils.getToken(this), DeviceUtils.getSecretKey(this),
                new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.show("提交失败");
                    }

                    @Override
                    public void onNext(String s) {
                        try {
                            // Success needs a JSON reply whose success flag is true; a false or
                            // missing flag, or unparseable text, falls through to the failure
                            // toast below.
                            if (new JSONObject(s).optBoolean("success")) {
                                commentInput.setText("");
                                ToastUtils.show("评论成功");
                                loadComments();
                                // Returns so that the failure toast after the try shows only on
                                // the other paths.
                                return;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        ToastUtils.show("提交失败");
                    }
                });
    }

    /**
     * Reads {"success":true,"data":[{"id","nickname","content","time"}]}; anything else gives an
     * empty list.
     */
    public static List<Comment> parseComments(String s) {
        List<Comment> comments = new ArrayList<>();
        try {
            JSONObject root = new JSONObject(s);
            JSONArray data = root.optJSONArray("data");
            // Example: {"success":false,"data":[...]} gives an empty list even though data has
            // items.
            if (!root.optBoolean("success") || data == null) {
                return comments;
            }
            for (int i = 0; i < data.length(); i++) {
                JSONObject item = data.getJSONObject(i);
                // The constructor takes time, content and nickname in that order; the id is set
                // separately.
                Comment comment = new Comment(item.optString("time"), item.optString("content"), item.optString("nickname"));
                comment.setCommentId(item.optString("id"));
                comments.add(comment);
            }
        } catch (JSONException e) {
            // An item that is not an object stops parsing, and the comments read before it are
            // still returned.
            e.printStackTrace();
        }
        return comments;
    }
}
