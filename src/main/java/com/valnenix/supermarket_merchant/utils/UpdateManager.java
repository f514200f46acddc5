/*
 * Asks the user whether to get a new version, then downloads the apk on a worker thread into
 * Const.apkSavepath while a non-cancelable dialog shows the percentage, and finally hands the file
 * to the package installer. mHandler belongs to the thread that builds the manager, so the manager
 * must be built on the UI thread; every dialog, progress and toast update is posted through it. A
 * failed download closes the dialog and shows a toast instead of installing.
 */
package com.valnenix.supermarket_merchant.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import com.valnenix.supermarket_merchant.utils.update.po.Const;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 版本更新：询问后下载新版 apk 到 Const.apkSavepath 并显示进度，完成后交给安装程序
 */
public class UpdateManager {
    private Context mContext;
    /**
     * Bound to the looper of the constructing thread; worker threads post UI work through it.
     */
    private Handler mHandler = new Handler();
    private ProgressDialog mDownloadDialog;

    public UpdateManager(Context context) {
        mContext = context;
    }

    /**
     * version appears only in the message; choosing the negative button does nothing further.
     */
    public void checkUpdateInfo(final String apkUrl, String version) {
        new AlertDialog.Builder(mContext)
                .setTitle("软件版本更新")
                .setMessage("发现新版本 " + version + "，是否下载更新？")
                .setPositiveButton("下载", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showDownloadDialog(apkUrl);
                    }
                })
                .setNegativeButton("以后再说", null)
                .show();
    }

    private void showDownloadDialog(final String apkUrl) {
        mDownloadDialog = new ProgressDialog(mContext);
        mDownloadDialog.setTitle("正在下载");
        mDownloadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mDownloadDialog.setMax(100);
        // The back key cannot close it; only the runnable posted at the end of the download does.
        mDownloadDialog.setCancelable(false);
        mDownloadDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final File apk = new File(Const.apkSavepath);
                // done turns true only when download returns without throwing; ok is its final
                // copy for the inner runnable.
                boolean done = false;
                try {
                    download(apkUrl, apk);
                    done = true;
                } catch (IOException e) {
                    e.printStackTrace();
                }
                final boolean ok = done;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The dialog is closed on both outcomes before installing or showing the
                        // failure toast.
                        mDownloadDialog.dismiss();
                        if (ok) {
                            installApk(apk);
                        } else {
                            Toast.makeText(mContext, "下载失败，请稍后再试", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Streams the response body into apk in 4 KB chunks; any status other than 200 becomes an
     * IOException, so the caller treats it like a network error.
     */
    private void download(String apkUrl, File apk) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(apkUrl).openConnection();
        try {
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode());
            }
            // -1 when the server gives no length; then no progress is posted and the bar stays at
            // 0.
            int length = conn.getContentLength();
            apk.getParentFile().mkdirs();
            try (InputStream in = conn.getInputStream(); FileOutputStream out = new FileOutputStream(apk)) {
                byte[] buf = new byte[4096];
                int count = 0;
                int read;
                while ((read = in.read(buf)) != -1) {
                    out.write(buf, 0, read);
                    count += read;
                    if (length > 0) {
                        // Multiplying as a long avoids int overflow above about 21 MB; example:
                        // 5,000,000 of 20,000,000 bytes gives 25.
                        final int progress = (int) (count * 100L / length);
                        // One post per chunk, so setProgress always runs on the handler's thread.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mDownloadDialog.setProgress(progress);
                            }
                        });
                    }
                }
            }
        } finally {
            // In finally, so the connection is released on success, on a bad status and on a read
            // error.
            conn.disconnect();
        }
    }

    private void installApk(File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        // Needed to start an activity from a context that may not be an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }
}
