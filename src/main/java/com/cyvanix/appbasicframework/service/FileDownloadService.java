/*
 * Downloads extra apkUrl into Constants.DOWNLOAD_DIR as extra fileName, in the background on the
 * bridge's ThreadPoolManager, then reports: broadcast GB001 with data "1" saved, "2" the file was
 * already there, "0" failed.
 */
package com.cyvanix.appbasicframework.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.cyvanix.appbasicframework.common.Constants;
import com.cyvanix.appbasicframework.common.Utility;
import com.github.lzyzsd.jsbridge.cache.ThreadPoolManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileDownloadService extends Service {

    /**
     * Results are posted to the main thread, where the broadcast is sent and the service is
     * stopped.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        final String apkUrl = intent.getStringExtra("apkUrl");
        final String fileName = intent.getStringExtra("fileName");
        // The download runs on the pool so that the service's main thread is never blocked by
        // network or disk.
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                final String result = download(apkUrl, fileName);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onDownloaded(result);
                        // stopSelf(startId) stops the service only if no later start has arrived,
                        // so concurrent downloads don't end each other.
                        stopSelf(startId);
                    }
                });
            }
        });
        // If the process is killed, the download is not restarted.
        return START_NOT_STICKY;
    }

    private String download(String apkUrl, String fileName) {
        // DOWNLOAD_DIR is set in MyAppLication.onCreate, which runs before any service starts.
        File dir = new File(Constants.DOWNLOAD_DIR);
        File file = new File(dir, fileName);
        // An existing name is not fetched again: a regular file counts as already there ("2"), and
        // a folder of that name counts as a failure ("0").
        if (file.exists()) {
            return file.isFile() ? "2" : "0";
        }
        // Bytes go to a .part file first, and only a finished copy is renamed to fileName, so a
        // file at fileName is always a complete download.
        File part = new File(dir, fileName + ".part");
        try {
            dir.mkdirs();
            HttpURLConnection connection = (HttpURLConnection) new URL(apkUrl).openConnection();
            try {
                // Any final status other than 200 returns "0" before any file is opened; the outer
                // finally still disconnects.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return "0";
                }
                InputStream in = connection.getInputStream();
                OutputStream out = new FileOutputStream(part);
                try {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    // Both streams are closed whether or not the copy failed, and an exception
                    // from the copy still reaches the catch below.
                    out.close();
                    in.close();
                }
            } finally {
                connection.disconnect();
            }
            return part.renameTo(file) ? "1" : "0";
        } catch (IOException e) {
            Utility.outPutLog("download " + apkUrl + ": " + e);
            // Drops a partial file so a retry starts fresh; if the failure came before the file
            // was created, nothing is deleted.
            part.delete();
            return "0";
        }
    }

    /** Called on the main thread with the result: "1" saved, "2" already there, "0" failed. */
    protected void onDownloaded(String result) {
        // Receivers listen for the action GB001 and read the result from the extra "data".
        Intent intent = new Intent("GB001");
        intent.putExtra("data", result);
        sendBroadcast(intent);
    }
}
