/*
 * Downloads a JSON bundle description on a background thread and delivers it to a callback through
 * a Handler. fetchBundle reads the whole response into memory, then parses an optional manifest
 * object and a required updates array of package and url pairs. It posts the result with what = 1,
 * and the handler, created on the calling thread, invokes the callback there. Any network or parse
 * error is only printed, so in that case the callback is never called.
 */
package com.telmelor.aosm.app.index;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class UpgradeManager {

    private ProgressDialog progressDialog;

    private Context context;

    private BundleHandler bundleHandler;
    private BooleanHandler booleanHandler;

    public UpgradeManager(Context context) {
        this.context = context;
    }

    /**
     * Reacts only to what == 1, the code fetchBundle posts; the cast relies on obj being a
     * BundleInfo.
     */
    private static class BundleHandler extends Handler {
        private BundleCallback callback;

        public BundleHandler(BundleCallback callback) {
            this.callback = callback;
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                callback.onBundle((BundleInfo) msg.obj);
            }
        }
    }

    private static class BundleInfo {
        public JSONObject manifest;
        public List<UpdateItem> updates;
    }

    private static class UpdateItem {
        public String packageName;
        public String url;
    }

    private interface BundleCallback {
        void onBundle(BundleInfo info);
    }

    private interface BooleanCallback {
        void onResult(boolean active);
    }

    /**
     * Same pattern as BundleHandler, but unboxes a Boolean from obj.
     */
    private static class BooleanHandler extends Handler {
        private BooleanCallback callback;

        public BooleanHandler(BooleanCallback callback) {
            this.callback = callback;
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                callback.onResult((Boolean) msg.obj);
            }
        }
    }

    /**
     * Must be called on a thread with a Looper, since the Handler is created here on the caller's
     * thread; params are only printed and never sent.
     */
    private void fetchBundle(Map params, BundleCallback callback) {
        System.out.println(params);
        bundleHandler = new BundleHandler(callback);
        new Thread() {
            public void run() {
                try {
                    URL url = new URL("http://service.example/appservice/resources/bundle.json");
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    ByteArrayOutputStream builder = new ByteArrayOutputStream();
                    InputStream is = connection.getInputStream();
                    byte[] buffer = new byte[1024];
                    int c;
                    while ((c = is.read(buffer)) != -1) {
                        builder.write(buffer, 0, c);
                    }
                    is.close();
                    connection.disconnect();

                    // The bytes are decoded as UTF-8 only after the whole body is read, so
                    // multibyte characters split across reads stay intact.
                    JSONObject object = new JSONObject(builder.toString("UTF-8"));

                    // manifest is optional and null when absent, while a missing updates array or
                    // a missing pkg or url key throws and aborts the whole fetch.
                    JSONObject manifest = object.has("manifest") ? object.getJSONObject("manifest") : null;

                    JSONArray updates = object.getJSONArray("updates");

                    int count = updates.length();
                    List<UpdateItem> list = new ArrayList<>(count);
                    for (int i = 0; i < count; ++i) {
                        JSONObject item = updates.getJSONObject(i);

                        UpdateItem info = new UpdateItem();
                        info.packageName = item.getString("pkg");
                        info.url = item.getString("url");

                        list.add(info);
                    }

                    BundleInfo result = new BundleInfo();
                    result.manifest = manifest;
                    result.updates = list;
                    Message.obtain(bundleHandler, 1, result).sendToTarget();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }
}
