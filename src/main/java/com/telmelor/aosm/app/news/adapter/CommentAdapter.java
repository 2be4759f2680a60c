/*
 * Binds Comment objects to rows of the comment layout, filling the nickname, time and content text
 * views. getView reuses recycled rows through a ViewHolder stored as the row's tag. loadComments
 * appends items to, or replaces items in, the list passed to the constructor and then refreshes.
 */
package com.telmelor.aosm.app.news.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telmelor.aosm.R;
import com.telmelor.aosm.app.news.model.Comment;

import java.util.List;

public class CommentAdapter extends BaseAdapter {

	private LayoutInflater inflater = null;

	private List<Comment> comments;

	private Context context;

	/**
	 * Holds the holder for the row being bound, and is reassigned on every getView call.
	 */
	private ViewHolder holder = null;

	public CommentAdapter(Context context, List<Comment> comments) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.comments = comments;
	}

	@Override
	public int getCount() {
		// The list must not be null, because count, lookup and loading all use it directly.
		return comments.size();
	}

	@Override
	public Object getItem(int position) {
		return comments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.comment, parent, false);
			holder.nickname = (TextView) convertView
					.findViewById(R.id.comment_nickname);
			holder.time = (TextView) convertView.findViewById(R.id.comment_time);
			holder.content = (TextView) convertView
					.findViewById(R.id.comment_content);
			// The tag lets a recycled row skip the three findViewById lookups.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.nickname.setText(comments.get(position).getNickname());
		holder.time.setText(comments.get(position).getTime());
		holder.content.setText(comments.get(position).getContent());
		return convertView;
	}

	public void loadComments(List<Comment> comments, boolean isRefresh) {
		// With isRefresh true the old comments are replaced; otherwise the new ones are appended
		// after them.
		if (isRefresh) {
			this.comments.clear();
		}
		this.comments.addAll(comments);
		notifyDataSetChanged();
	}

	public class ViewHolder {
		TextView nickname;
		TextView time;
		TextView content;
	}

}
