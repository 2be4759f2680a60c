/*
 * Checks the server for a newer app build, asks the user to upgrade, downloads the package to a
 * cache folder with a progress popup, and hands it to the system installer. checkUpdate starts the
 * flow. On confirmation, showDownloadDialog opens the popup and immediately calls downloadApk,
 * whose Retrofit callbacks run on a private single-thread executor. There writeStream streams the
 * body to disk, and progress is posted to progressHandler on the constructing thread's looper.
 * installApk takes the finished file and refuses it unless its package name and signatures match
 * the installed app. The context must be an Activity, since declining or cancelling finishes it.
 */
package com.telmelor.aosm.app.index;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;

import com.hjq.toast.ToastUtils;
import com.telmelor.aosm.app.index.folder.FolderExtra;
import com.telmelor.aosm.app.patent.patentdetials.DownPopWindow;
import com.telmelor.aosm.lib.base.util.DeviceUtils;
import com.telmelor.aosm.lib.base.util.DownloadListener;
import com.telmelor.aosm.lib.base.util.LogUtils;
import com.telmelor.aosm.lib.base.widget.CustomDialog;
import com.telmelor.aosm.lib.base.widget.NumberProgressBar;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.Executors;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

import rx.Subscriber;

public class UpDateManger {


    private String updateTip = "有最新的软件包，请下载！";
    private Context context;
    private Dialog dialog;
    /**
     * Only set once the popup is created; progressHandler writes to it.
     */
    private NumberProgressBar progressBar;
    private String apkUrl = ApiClient.apkUrl;

    private Thread updateThread;

    /**
     * Public; installApk records the isfirst flag through the editor below.
     */
    public SharedPreferences preferences = null;
    public SharedPreferences.Editor preferencesEditor = null;

    /**
     * Static, so all instances share it, and each construction overwrites it with the storage
     * chosen for that context.
     */
    private static String cacheDir = "";

    /**
     * Read chunk size of 8 KiB; writeStream reports progress at most once per read.
     */
    private static int bufferSize = 8 * 1024;
    private OutputStream outputStream;
    private InputStream inputStream;
    private URLConnection connection;

    private boolean downloading = false;
    private BasePopupView popupView;
    /**
     * Kept in a field so the popup's cancel button can abort the transfer.
     */
    private Call<ResponseBody> apkCall;


    /**
     * Must run on a thread with a Looper, normally the main thread, because the progressHandler
     * field initializer has already bound to this thread's looper before this body runs.
     */
    public UpDateManger(final Context context) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            cacheDir = context.getExternalCacheDir().getAbsolutePath();
        } else {
            cacheDir = context.getFilesDir().getAbsolutePath();
        }

        this.context = context;
        preferences = DeviceUtils.getPreferences(this.context);
        preferencesEditor = preferences.edit();
        LogUtils.debug(Thread.currentThread().getName());
    }


    /**
     * Returns -1 when the context is null or the package lookup fails. Since -1 is below any
     * server version of 0 or more, checkUpdate then offers an update.
     */
    public static int getVersionCode(Context context) {
        int versionCode = -1;
        if (context == null) {
            return versionCode;
        }
        if (context.getPackageManager() != null) {
            try {
                return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                Log.e("TAG", e.getMessage());

            }
        }
        return versionCode;
    }


    /**
     * A failed check is ignored in onError, so the user sees nothing and stays in the app.
     */
    public void checkUpdate() {

        ApiClient.getInstance().send(new Subscriber() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable throwable) {

            }

            @Override
            public void onNext(Object o) {
                // The raw Subscriber gives no compile-time type, so each item is cast to String
                // here.
                showUpdateDialog((String) o);
            }

            public void showUpdateDialog(String response) {
                Log.e("TTT", response);

                FolderExtra updateInfo = parseUpdateInfo(response);
                // Worked example: installed 12 and server 13 shows the dialog; an equal or lower
                // server version shows nothing.
                if (getVersionCode(context) < updateInfo.getVersionCode()) {
                    CustomDialog.Builder builder = new CustomDialog.Builder(context);
                    // the server sends line breaks as a literal backslash-n
                    String[] lines = updateInfo.getStoreSlogan().split("\\\\n");
                    String message = "";
                    // For a slogan holding Fix A, a backslash, n, then Fix B, the loop builds two
                    // lines, each followed by a real newline, including the last.
                    for (int i = 0; i < lines.length; i++) {
                        message += lines[i] + "\n";
                    }
                    builder.setMessage(message);
                    builder.setTitle("发现新版本");
                    builder.setPositiveButton("马上升级",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    showDownloadDialog();
                                    dialog.dismiss();
                                }
                            });

                    // Declining closes the dialog and finishes the host activity, so the user
                    // cannot continue on the old version from here; the cast requires an Activity
                    // context.
                    builder.setNegativeButton("退出",
                            new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog,
                                                    int whichButton) {
                                    dialog.dismiss();
                                    ((Activity) context).finish();
                                }
                            });
                    CustomDialog dialog = builder.create();
                    // Neither an outside tap nor back can close it, which leaves only the two
                    // buttons.
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setCancelable(false);
                    dialog.show();

                }
            }


        });

    }


    /**
     * Always returns a non-null object; null input or malformed JSON leaves the defaults, and
     * optInt gives 0 for a missing or non-numeric version key.
     */
    public FolderExtra parseUpdateInfo(String jsonString) {
        FolderExtra updateInfo = new FolderExtra();
        if (jsonString != null) {
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                updateInfo.setVersionCode(jsonObject.optInt("verison"));
                updateInfo.setUpdateContent(jsonObject.optString("updateContent"));
                updateInfo.setStoreSlogan(jsonObject.optString("storeSlogan"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return updateInfo;
    }


    /**
     * The popup ignores back and outside taps; its cancel button is the only exit, and it aborts
     * the download and finishes the activity.
     */
    protected void showDownloadDialog() {
        final DownPopWindow downPopWindow = new DownPopWindow(context);
        popupView = new XPopup.Builder(context).dismissOnBackPressed(false).dismissOnTouchOutside(false).setPopupCallback(new com.lxj.xpopup.interfaces.SimpleCallback() {
            @Override
            public void onCreated() {
                // The progress bar exists only once the popup view is created, so it is captured
                // here rather than at construction.
                UpDateManger.this.progressBar = downPopWindow.getProgressBar();

                downPopWindow.getCancleBtn().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupView.dismiss();
                        apkCall.cancel();
                        ((Activity) context).finish();
                    }
                });
            }
        }).asCustom(downPopWindow).show();
        // Runs synchronously after show() on the same thread, so apkCall is assigned before any
        // click on the cancel button can be handled.
        downloadApk();
    }

    private double progress = 0;
    private double lastProgress = 0;

    private void downloadApk() {
        // A fixed file name, so each download replaces the previous one; FileOutputStream
        // truncates an existing file.
        final String apkPath = cacheDir + File.separator + "UpdateRelease.apk";


        // A dedicated Retrofit with its own single-thread callback executor, so onResponse and
        // onFailure run off the main thread. That lets saveResponse block on reads and disk
        // writes, but UI work must go through progressHandler or runOnUiThread.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("http://api.example/appcustom/")
                .callbackExecutor(Executors.newSingleThreadExecutor())
                .build();
        ApiService apiService = retrofit.create(ApiService.class);
        LogUtils.debug(apkUrl);
        apkCall = apiService.download(apkUrl);

        apkCall.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Retrofit leaves the body null for an error status such as 404; that case is
                // routed to onFailure with the status code in the message.
                if (response.body() == null) {
                    onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }
                LogUtils.debug(response.body().toString());
                saveResponse(apkPath, response, new DownloadListener() {
                    @Override
                    public void onStart() {
                        LogUtils.debug("开始");
                    }

                    @Override
                    public void onProgress(int progress) {
                        // Posted as a message because this runs on the download executor, and the
                        // progress bar may only be touched on the handler's thread.
                        Message message = new Message();
                        message.what = 1;
                        message.arg1 = progress;
                        progressHandler.sendMessage(message);
                    }

                    @Override
                    public void onFinish(String apkPath) {
                        ToastUtils.show("下载完成");
                        // Runs on the download executor thread, right after writeStream has
                        // reported 100 percent.
                        installApk(apkPath);
                    }

                    @Override
                    public void onFail(String msg) {
                        LogUtils.debug(msg);
                    }
                });
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Cancelling also ends in this callback; skipping it avoids touching a popup and
                // activity that the cancel button already closed.
                if (!call.isCanceled()) {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            popupView.dismiss();
                            ToastUtils.show("下载失败");
                        }
                    });
                }
            }
        });

    }


    /**
     * Created during field initialization, so it delivers messages on the looper of whichever
     * thread constructs this manager.
     */
    private Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // what == 1 carries the download progress in arg1
            if (msg.what == 1) {
                // Reaching 100 percent closes the popup; writeStream sends 100 after every
                // complete read, even when the length was unknown.
                if (msg.arg1 >= 100) {
                    popupView.dismiss();
                }
                progressBar.setProgress(msg.arg1);
            }
        }
    };


    private void saveResponse(String apkPath, Response<ResponseBody> response, DownloadListener callback) {
        File file = new File(apkPath);
        // contentLength is -1 when the server sends no length; writeStream then skips the
        // intermediate progress steps.
        writeStream(file, response.body().byteStream(), response.body().contentLength(), callback);
    }


    private void writeStream(File fileSave, InputStream inputStream, long fileLength, DownloadListener callback) {

        OutputStream outputStream = null;
        callback.onStart();

        // mkdir creates only the immediate parent folder. If createNewFile fails, onFail is
        // reported but writing is still attempted below.
        if (!fileSave.exists()) {
            if (!fileSave.getParentFile().exists()) {
                fileSave.getParentFile().mkdir();
            }
            try {
                fileSave.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                callback.onFail("createNewFile IOException");
            }
        }
        try {
            outputStream = new BufferedOutputStream(new FileOutputStream(fileSave));
            byte[] buffer = new byte[bufferSize];
            long total = 0;
            int len = 0;
            while ((len = inputStream.read(buffer, 0, bufferSize)) != -1) {
                outputStream.write(buffer, 0, len);
                total += len;
                // Example: 4096 of 8192 bytes gives 4096 * 100 / 8192 = 50. Multiplying in long
                // before dividing avoids int overflow on large files.
                if (fileLength > 0) {
                    callback.onProgress((int) (total * 100 / fileLength));
                }
            }
            // Reached only when the loop hits end of stream; an IOException skips both this and
            // onFinish.
            callback.onProgress(100);
            callback.onFinish(fileSave.getAbsolutePath());

        } catch (IOException e) {
            e.printStackTrace();
            callback.onFail("IOException");
        } finally {
            // Each stream is closed in its own try, so a failure closing the input still lets the
            // output flush and close.
            try {
                if (inputStream != null) inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (outputStream != null) outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 安装apk文件
     */
    protected void installApk(String apkPath) {
        File apkfile = new File(apkPath);
        if (!apkfile.exists()) {
            return;
        }
        // A package whose name or signing certificates differ from the installed app is deleted
        // and never offered to the installer.
        if (!hasSameSignature(apkfile.getAbsolutePath())) {
            apkfile.delete();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri apkUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apkfile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.parse("file://" + apkfile.toString()), "application/vnd.android.package-archive");
        }
        // Cleared before the installer starts; commit writes synchronously, so the flag is saved
        // even if the process ends during installation.
        preferencesEditor.putBoolean("isfirst", false);
        preferencesEditor.commit();
        context.startActivity(intent);
    }

    private boolean hasSameSignature(String apkPath) {
        PackageManager pm = context.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
        // Null archive info means the file could not be parsed as a package.
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !context.getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            // Compared as sets, so certificate order does not matter, but the two sets must be
            // equal.
            return installed.signatures != null
                    && new HashSet<>(Arrays.asList(installed.signatures)).equals(new HashSet<>(Arrays.asList(archive.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

}
