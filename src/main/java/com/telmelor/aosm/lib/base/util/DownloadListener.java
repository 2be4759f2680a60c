package com.telmelor.aosm.lib.base.util;

/**
 * Progress of a file download, percent from 0 to 100.
 */
public interface DownloadListener {
    void onStart();

    void onProgress(int percent);

    void onFinish(String path);

    void onFail(String msg);
}
