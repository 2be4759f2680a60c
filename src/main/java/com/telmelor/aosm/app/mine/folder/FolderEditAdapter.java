/*
 * Backs a folder list whose rows show each folder's name and item count, plus a checkbox that
 * appears only in edit mode. Selection lives in checkedStates, a list parallel to folders and
 * indexed by row position; it starts as one false per folder, and replaceData swaps both lists
 * together. Callers read the live selection through getCheckedStates. The static parseFolders
 * turns a server JSON response into the Folder list that feeds this adapter.
 */
package com.telmelor.aosm.app.mine.folder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.telmelor.aosm.R;
import com.telmelor.aosm.app.index.folder.Folder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FolderEditAdapter extends BaseAdapter {
	private FolderViewHolder holder;
	/**
	 * Holds one flag per folder at the same index. getView reads it by position, so it must be at
	 * least as long as folders.
	 */
	private List<Boolean> checkedStates = new ArrayList<Boolean>();
	private List<Folder> folders;
	private LayoutInflater inflater = null;
	private boolean allChecked = false;
	private boolean editMode = false;

	public class FolderViewHolder {
		TextView nameText;
		TextView countText;
		CheckBox checkBox;
	}

	public FolderEditAdapter(Context context, List<Folder> folders) {
		inflater = LayoutInflater.from(context);
		// Keeps the caller's list itself, so the clear and addAll in replaceData also change that
		// list.
		this.folders = folders;
		for (int i = 0; i < folders.size(); i++) {
			checkedStates.add(false);
		}
	}
	/**
	 * 进入编辑状态
	 */
	public void enterEditMode() {
		editMode = true;
		this.notifyDataSetChanged();
	}
	/**
	 * 退出编辑状态
	 */
	public void exitEditMode() {
		editMode = false;
		// Leaving edit mode also unchecks every row, so re-entering starts with no selection.
		for(int i = 0;i < this.getCount();i++) {
			checkedStates.set(i,false);
		}
		this.notifyDataSetChanged();
	}
	/**
	 * 设置编辑状态
	 */
	public void setEditMode(boolean editMode) {
		// Unlike exitEditMode, this keeps the existing selection when edit mode is turned off.
		this.editMode = editMode;
		this.notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return folders.size();
	}

	@Override
	public Object getItem(int position) {
		return folders.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The holder is a field, but it is reset for every row and only used within this call.
		holder = null;
		if (convertView == null) {
			holder = new FolderViewHolder();
			// Inflated with no parent. The holder is stored as the tag so recycled rows skip the
			// findViewById calls.
			convertView = inflater.inflate(R.layout.edit_folders_listview_item, null);
			holder.nameText = convertView.findViewById(R.id.edit_folder_name);
			holder.countText = convertView.findViewById(R.id.edit_folder_childnum);
			holder.checkBox = convertView.findViewById(R.id.edit_folder_checkbox);
			convertView.setTag(holder);
		} else {
			holder = (FolderViewHolder) convertView.getTag();
		}
		holder.nameText.setText(folders.get(position).getFolderName());
		holder.countText.setText(folders.get(position).getCollectSize());
		if(editMode){
			holder.checkBox.setVisibility(View.VISIBLE);
			// An empty state list shows every checkbox unchecked. Otherwise the flag at this
			// position is used.
			if(checkedStates.size() > 0){
				holder.checkBox.setChecked(checkedStates.get(position));
			}else{
				holder.checkBox.setChecked(false);
			}
		}else{
			holder.checkBox.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Returns the live list, not a copy, so writes by callers change what the next redraw shows.
	 */
	public List<Boolean> getCheckedStates() {
		return checkedStates;
	}

	public void clearSelection() {
		for (int i = 0; i < checkedStates.size(); i++) {
			checkedStates.set(i, false);
		}
		this.notifyDataSetChanged();
	}
	public void selectAll(){
		for (int i = 0; i < checkedStates.size(); i++) {
			checkedStates.set(i, true);
		}
		this.notifyDataSetChanged();
	}

	/**
	 * 刷新列表数据
	 */
	public void replaceData(List<Folder> folders,List<Boolean> states){
		// Both lists are cleared and refilled, so the states argument should have one entry per
		// folder.
		this.folders.clear();
		this.checkedStates.clear();
		this.folders.addAll(folders);
		this.checkedStates.addAll(states);
		this.notifyDataSetChanged();
	}

	/**
	 * 解析返回的数据
	 */
	public static List<Folder> parseFolders(String resultStr){
		// Returns an empty list for null or empty input, for a response whose success is false or
		// missing, and when the JSON cannot be parsed.
		List<Folder> folders = new ArrayList<>();
		if (resultStr != null && resultStr.length() > 0) {
			JSONObject resultObj = null;
			try {
				resultObj = new JSONObject(resultStr);
				if(resultObj.optBoolean("success",false)){
					JSONArray folderArray = resultObj.optJSONArray("data");
					// For example,
					// {"success":true,"data":[{"folder":{"id":"7","folderName":"A"},"collectSize":"3"}]}
					// yields one Folder with id "7", name "A" and collect size "3". Keys that are
					// missing become empty strings through optString.
					for(int i= 0; i < folderArray.length();i++){
						Folder folder = new Folder();
						JSONObject folderObj = folderArray.optJSONObject(i);
						JSONObject detailObj = folderObj.optJSONObject("folder");
						folder.setId(detailObj.optString("id"));
						folder.setFolderName(detailObj.optString("folderName"));
						folder.setCollectSize(folderObj.optString("collectSize"));
						folders.add(folder);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return folders;
	}
}
