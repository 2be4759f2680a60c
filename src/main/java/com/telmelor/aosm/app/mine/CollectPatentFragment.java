/*
 * Lists the user's favourites folders and offers an edit mode for deleting several at once.
 * onResume loads the folders and gives the adapter a fresh all-false checked state per folder;
 * each click reads editMode to either toggle that state or open the folder. The public startEdit
 * and finishEdit switch the mode and call the host's toDelete and toEdit. finishEdit sends one
 * delete request for all ticked folders, and a successful delete reloads the list.
 */
package com.telmelor.aosm.app.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.hjq.toast.ToastUtils;
import com.telmelor.aosm.R;
import com.telmelor.aosm.app.index.ApiClient;
import com.telmelor.aosm.app.index.folder.Folder;
import com.telmelor.aosm.app.mine.folder.FolderEditAdapter;
import com.telmelor.aosm.app.patent.patentdetials.collection.CollectionListActivity;
import com.telmelor.aosm.lib.base.util.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

/**
 * The patent tab of CollectionActivity: the user's favourites folders. A tap opens the folder's
 * patents; in edit mode a tap ticks the folder, and finishing the edit deletes the ticked ones.
 */
public class CollectPatentFragment extends Fragment {
    private ListView folderListView;
    private TextView emptyView;
    private List<Folder> folders = new ArrayList<>();
    private FolderEditAdapter folderAdapter;
    /**
     * false means a tap opens a folder, true means a tap ticks it; only startEdit and finishEdit
     * change it.
     */
    private boolean editMode = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_collect_patent, container, false);
        folderListView = view.findViewById(R.id.collect_folder_listview);
        emptyView = view.findViewById(R.id.collect_folder_empty);
        folderAdapter = new FolderEditAdapter(getActivity(), folders);
        folderListView.setAdapter(folderAdapter);
        folderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The adapter's checked list is indexed like the folder list, and loadFolders
                // gives it one state per loaded folder, so a tapped position always has an entry.
                if (editMode) {
                    List<Boolean> checkedStates = folderAdapter.getCheckedStates();
                    checkedStates.set(position, !checkedStates.get(position));
                    folderAdapter.notifyDataSetChanged();
                } else {
                    Intent intent = new Intent(getActivity(), CollectionListActivity.class);
                    // A single folder id goes under the plural key folderIds.
                    intent.putExtra("folderIds", folders.get(position).getId());
                    startActivity(intent);
                }
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        loadFolders();
    }

    private void loadFolders() {
        ApiClient.getInstance().getFolders(DeviceUtils.getUserId(getActivity()), DeviceUtils.getDeviceId(getActivity()), new Subscriber<String>() {
            @Override
            public void onCompleted() {

            }

            // On failure the previous folders stay on screen.
            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(String result) {
                List<Folder> loaded = FolderEditAdapter.parseFolders(result);
                // Fresh all-false states, so ticks from an earlier load never carry over to a list
                // whose positions may have changed.
                List<Boolean> states = new ArrayList<>();
                for (int i = 0; i < loaded.size(); i++) {
                    states.add(false);
                }
                folderAdapter.replaceData(loaded, states);
                emptyView.setVisibility(loaded.size() == 0 ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * Precondition: the host must be a CollectionActivity, since the cast used to call toDelete
     * fails otherwise.
     */
    public void startEdit() {
        editMode = true;
        folderAdapter.enterEditMode();
        ((CollectionActivity) getActivity()).toDelete();
    }

    public void finishEdit() {
        // Joins the ticked folders' ids with commas and no trailing separator: states [true,
        // false, true] over ids a, b, c give "a,c".
        StringBuilder folderIds = new StringBuilder();
        List<Boolean> checkedStates = folderAdapter.getCheckedStates();
        for (int i = 0; i < checkedStates.size(); i++) {
            if (checkedStates.get(i)) {
                folderIds.append(folderIds.length() > 0 ? "," : "").append(folders.get(i).getId());
            }
        }
        // Edit mode ends whether or not anything was ticked.
        editMode = false;
        folderAdapter.exitEditMode();
        ((CollectionActivity) getActivity()).toEdit();
        // With nothing ticked, no request is sent.
        if (folderIds.length() > 0) {
            deleteFolders(folderIds.toString());
        }
    }

    private void deleteFolders(String folderIds) {
        ApiClient.getInstance().deleteFolders(DeviceUtils.getUserId(getActivity()), DeviceUtils.getDeviceId(getActivity()), folderIds, new Subscriber<String>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                ToastUtils.show("删除失败");
            }

            @Override
            public void onNext(String result) {
                // Success is read by searching the raw text for success":true with no space after
                // the colon, not by parsing JSON.
                if (result.contains("success\":true")) {
                    ToastUtils.show("删除成功");
                    // The reload also resets every checked state to false.
                    loadFolders();
                } else {
                    ToastUtils.show("删除失败");
                }
            }
        });
    }
}
