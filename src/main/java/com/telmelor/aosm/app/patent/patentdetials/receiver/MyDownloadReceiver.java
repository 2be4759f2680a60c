/*
 * Shows a confirm dialog when a download-finished broadcast arrives and, on confirm, hands the
 * downloaded file to another app as a PDF. The path and number come from the intent extras and are
 * stored in fields that the dialog's listener reads later. On API 24 and up the file goes out as a
 * content URI from the app's FileProvider with a read grant; older builds pass a plain file URI.
 */
package com.telmelor.aosm.app.patent.patentdetials.receiver;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnConfirmListener;

import java.io.File;

public class MyDownloadReceiver extends BroadcastReceiver {

    /**
     * Starts empty and keeps the previous broadcast's value when a later intent carries no extras;
     * Bundle.getString gives null when the "path" key is absent.
     */
    private String filePath = "";
    private String pdfName;
    private String patentNumber;

    @Override
    public void onReceive(final Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        // With no extras the fields are left as they were, so the dialog reuses the last path
        // received.
        if (extras != null) {
            filePath = extras.getString("path");
            patentNumber = extras.getString("pn");
        }

        // The dialog can't be dismissed by a tap outside it, and only the confirm button opens the
        // file.
        new XPopup.Builder(context)
                .dismissOnTouchOutside(false)
                .asConfirm("下载完毕，是否打开？", "", new OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        Intent mIntent = new Intent();
                        mIntent.setAction(Intent.ACTION_VIEW);
                        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // the receiver's context may not be an activity
                        try {
                            Uri uri;
                            if (Build.VERSION.SDK_INT >= 24){
                                uri = FileProvider.getUriForFile(context,
                                        context.getPackageName()+".fileprovider",
                                        new File(filePath));
                                mIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);  //添加这一句表示对目标应用临时授权该Uri所代表的文件
                                mIntent.setDataAndType(uri ,"application/pdf");
                            } else {
                                uri = Uri.fromFile(new File(filePath));
                                mIntent.setDataAndType(uri ,"application/pdf");
                            }
                            // 调用意图
                            context.startActivity(mIntent);
                        } catch (ActivityNotFoundException e) {
                            // With no app that can view PDFs, the stack trace is printed and the
                            // user sees nothing further.
                            e.printStackTrace();
                        }
                    }
                }).show();
    }
}
