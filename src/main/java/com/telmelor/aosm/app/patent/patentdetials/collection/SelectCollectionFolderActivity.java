/*
 * Lets the user pick one collection folder and save the patent given by the pn intent extra into
 * it. Folders are fetched in onResume, so the list refreshes after CreatCollectionFolderActivity
 * closes, and each load resets every selection flag to false. Taps toggle a single selection in
 * the adapter's checked states. The title bar's right button reads those states, takes the checked
 * folder's id and calls ApiClient.collectPatent, closing the screen on success.
 */
package com.telmelor.aosm.app.patent.patentdetials.collection;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.hjq.toast.ToastUtils;
import com.telmelor.aosm.R;
import com.telmelor.aosm.app.index.ApiClient;
import com.telmelor.aosm.app.index.folder.Folder;
import com.telmelor.aosm.app.mine.folder.FolderEditAdapter;
import com.telmelor.aosm.lib.base.mvpbase.BaseActivity;
import com.telmelor.aosm.lib.base.util.DeviceUtils;
import com.telmelor.aosm.lib.base.util.LogUtils;
import com.telmelor.aosm.lib.base.widget.TitleLayout;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class SelectCollectionFolderActivity extends BaseActivity {
    private Context context = this;
    private TextView createFolderButton;
    private TextView noFolderView;
    private ListView folderListView;
    private List<Folder> folders = new ArrayList<>();
    private TitleLayout titleLayout;
    private FolderEditAdapter folderAdapter;
    private String pn = "";
    private String folderId = "";
    /**
     * One flag per loaded folder, all false after each load; handed to the adapter together with
     * the folder list.
     */
    private List<Boolean> selectedFlags = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_collection_folder);
        pn = getIntent().getStringExtra("pn");
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadFolders();
    }

    private void loadFolders() {
        ApiClient.getInstance().getFolders(DeviceUtils.getUserId(context), DeviceUtils.getDeviceId(context), new Subscriber() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Object object) {
                parseResponse((String) object);
            }


            public void parseResponse(String result) {

                List<Folder> folders = FolderEditAdapter.parseFolders(result);
                // An empty parse result shows the no-folder view instead of a blank list.
                if (folders.size() == 0) {
                    noFolderView.setVisibility(View.VISIBLE);
                } else {
                    noFolderView.setVisibility(View.GONE);
                }
                // Cleared and refilled in place, so the same list object goes to the adapter on
                // every load and any earlier selection is dropped.
                selectedFlags.clear();
                for (int i = 0; i < folders.size(); i++) {
                    selectedFlags.add(false);
                }
                if (folderAdapter != null)
                    folderAdapter.replaceData(folders, selectedFlags);
            }

        });
    }

    private void initView() {
        titleLayout = findViewById(R.id.select_folder_title);
        titleLayout.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        titleLayout.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                collectToFolder();
            }
        });
        createFolderButton = findViewById(R.id.creat_collection_folder);
        noFolderView = findViewById(R.id.none_folder);
        createFolderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(context, CreatCollectionFolderActivity.class));
            }
        });
        folderListView = findViewById(R.id.folder_listview);
        folderAdapter = new FolderEditAdapter(context, folders);
        folderAdapter.setEditMode(true);
        folderListView.setAdapter(folderAdapter);
        folderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

                List<Boolean> checkedStates = folderAdapter.getCheckedStates();
                // Keeps at most one folder checked: tapping a checked row unchecks it, tapping
                // another clears all and checks that one. With [true,false,false], tapping row 1
                // gives [false,true,false]; tapping row 1 again gives [false,false,false].
                if (checkedStates.get(position)) {
                    checkedStates.set(position, !checkedStates.get(position));
                } else {
                    for (int i = 0; i < checkedStates.size(); i++) {
                        checkedStates.set(i, false);
                    }
                    checkedStates.set(position, !checkedStates.get(position));
                }

                // The states list is changed in place, so this redraw is what makes the new check
                // marks visible.
                folderAdapter.notifyDataSetChanged();
            }
        });
    }

    private void collectToFolder() {
        // Reset first so a folder from an earlier attempt is not reused when nothing is checked
        // now.
        folderId = "";
        for (int i = 0; i < folderAdapter.getCheckedStates().size(); i++) {
            if (folderAdapter.getCheckedStates().get(i)) {
                // The loop does not stop at the first match; with the single selection kept by the
                // tap handler, at most one index is checked.
                folderId = folders.get(i).getId();
            }
        }
        // An empty id means nothing is checked, and the user is asked to choose a folder instead
        // of a request being sent.
        if (folderId.length() > 0) {
            LogUtils.log(pn + "   folderid=" + folderId);
            ApiClient.getInstance().collectPatent(pn, DeviceUtils.getUserId(context), DeviceUtils.getDeviceId(context), folderId, new Subscriber() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    LogUtils.log(e.getMessage());
                    ToastUtils.show("收藏失败");
                }

                @Override
                public void onNext(Object object) {
                    parseResponse((String) object);
                }

                public void parseResponse(String result) {
                    LogUtils.log(result);
                    // Success is a substring test for success":true with no space after the colon;
                    // any other response, including a well-formed failure, shows the failure
                    // toast.
                    if (result.contains("success\":true")) {
                        ToastUtils.show("收藏成功");
                        // Closing only on success leaves the selection in place for another try
                        // after a failure.
                        finish();

                    } else {
                        ToastUtils.show("收藏失败");
                    }

                }

            });
        } else {
            ToastUtils.show("请选择收藏夹");
        }
    }
}
