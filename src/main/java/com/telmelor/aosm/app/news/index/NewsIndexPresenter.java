/*
 * Connects the news index view to ColumnModel: loadColumns starts the request, and two EventBus
 * handlers, matched by tag to what the model posts, forward the outcome to the view. The presenter
 * also turns the columns JSON into ColumnInfo lists, one for followed columns and one for
 * unfollowed columns.
 */
package com.telmelor.aosm.app.news.index;

import com.telmelor.aosm.app.news.model.ColumnInfo;
import com.telmelor.aosm.lib.base.mvpbase.BasePresenter;
import com.telmelor.aosm.lib.base.mvpbase.Contracts;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.Subscriber;

public class NewsIndexPresenter extends BasePresenter<ColumnModel, NewsIndexView> implements Contracts.PageContract {

	public void loadColumns(String token, String secretKey) {
		model.requestAllColumns(token, secretKey);
	}

	/**
	 * The tag must match the string ColumnModel posts, or this handler never runs.
	 */
	@Subscriber(tag = "getAllColumnFail")
	private void getAllColumnFail(String error) {
		getView().showError(error);
	}

	@Subscriber(tag = "getAllColumnSuccess")
	private void getAllColumnSuccess(String data) {
		getView().showColumns(data);
	}

	/**
	 * Reads data.followedColumns when success is true, taking id, columnsName and type from each
	 * entry. Example:
	 * {"success":true,"data":{"followedColumns":[{"id":"3","columnsName":"Tech","type":"1"}]}}
	 * yields one ColumnInfo named Tech with id 3. Null data or success false gives an empty list,
	 * and on a JSONException the entries parsed so far are kept.
	 */
	public List<ColumnInfo> parseFollowedColumns(String data) {
		List<ColumnInfo> columns = new ArrayList<>();
		if (data == null) {
			return columns;
		}
		try {
			JSONObject root = new JSONObject(data);
			if (root.optBoolean("success")) {
				JSONObject inner = root.optJSONObject("data");
				JSONArray columnArray = inner.optJSONArray("followedColumns");
				for (int i = 0; i < columnArray.length(); i++) {
					JSONObject result = columnArray.getJSONObject(i);
					ColumnInfo info = new ColumnInfo();
					info.setId(result.optString("id"));
					info.setName(result.optString("columnsName"));
					info.setType(result.optString("type"));
					columns.add(info);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return columns;
	}

	/**
	 * Parses the same way as parseFollowedColumns, but reads the unFollowedColumns array.
	 */
	public List<ColumnInfo> parseUnfollowedColumns(String data) {
		List<ColumnInfo> columns = new ArrayList<>();
		if (data == null) {
			return columns;
		}
		try {
			JSONObject root = new JSONObject(data);
			if (root.optBoolean("success")) {
				JSONObject inner = root.optJSONObject("data");
				JSONArray columnArray = inner.optJSONArray("unFollowedColumns");
				for (int i = 0; i < columnArray.length(); i++) {
					JSONObject result = columnArray.getJSONObject(i);
					ColumnInfo info = new ColumnInfo();
					info.setId(result.optString("id"));
					info.setName(result.optString("columnsName"));
					info.setType(result.optString("type"));
					columns.add(info);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return columns;
	}
}
