/*
 * Lets the user name and create a new collection folder. The OK button checks that the name is not
 * empty and sends it to ApiClient.createFolder. When the response reports success the screen
 * closes, returning to the screen that opened it. SelectCollectionFolderActivity reloads its
 * folder list in onResume, so the new folder shows up there.
 */
package com.telmelor.aosm.app.patent.patentdetials.collection;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.hjq.toast.ToastUtils;
import com.telmelor.aosm.R;
import com.telmelor.aosm.app.index.ApiClient;
import com.telmelor.aosm.lib.base.mvpbase.BaseActivity;
import com.telmelor.aosm.lib.base.util.DeviceUtils;
import com.telmelor.aosm.lib.base.util.LogUtils;

import rx.Subscriber;

public class CreatCollectionFolderActivity extends BaseActivity {
    private Context context = this;
    private TextView okButton, cancelButton;
    private EditText folderNameEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_creat_collection_folder);
        initView();
    }

    private void initView() {
        okButton = findViewById(R.id.creat_colder_ok);
        cancelButton = findViewById(R.id.creat_colder_cancle);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only an empty name is rejected; a name made only of spaces has a length above
                // zero and is sent unchanged.
                if (folderNameEdit.getText().toString().length() > 0) {
                    createFolder();
                } else {
                    ToastUtils.show("收藏夹名字不能为空");
                }

            }
        });
        // Assigned after the OK listener is set; this works because the listener reads the field
        // only when clicked, after initView has finished.
        folderNameEdit = findViewById(R.id.edittext_folder_name);

    }

    private void createFolder() {

        ApiClient.getInstance().createFolder(DeviceUtils.getUserId(context), DeviceUtils.getDeviceId(context), folderNameEdit.getText().toString(), new Subscriber() {
            @Override
            public void onCompleted() {

            }

            // Request failures keep the screen open with no message, and so does a response
            // without success true.
            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Object object) {
                parseResponse((String) object);

            }

            public void parseResponse(String result) {
                LogUtils.log(result);
                if (result.contains("success\":true")) {
                    finish();
                }

            }
        });
    }
}
