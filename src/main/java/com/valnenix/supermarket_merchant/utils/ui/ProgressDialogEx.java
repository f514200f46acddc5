/*
 * Counts show and close calls and keeps one indeterminate, non-cancelable dialog open while the
 * count is above zero. Both updates run as runnables on the handler's thread, so they stay in call
 * order and never touch the UI from a worker thread.
 */
package com.valnenix.supermarket_merchant.utils.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;

/**
 * 工作线程中显示、关闭进度框。同时进行的请求共用一个进度框，全部结束后才关闭。
 */
public class ProgressDialogEx {
    private Context mContext;
    private Handler mHandler;
    private ProgressDialog mDialog;
    /**
     * Open requests; changed only inside posted runnables. Example: two shows then one close leave
     * 1, and the dialog stays open.
     */
    private int mCount = 0;

    public ProgressDialogEx(Context context, Handler handler) {
        mContext = context;
        mHandler = handler;
    }

    public void simpleModeShowHandleThread() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mCount++;
                if (mDialog == null) {
                    // Only the first show opens a dialog; later shows just raise the count.
                    mDialog = ProgressDialog.show(mContext, null, "请稍候...", true, false);
                }
            }
        });
    }

    public void closeHandleThread() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mCount--;
                // The dialog closes when the count falls to zero; setting it to null lets the next
                // show open a fresh one.
                if (mCount <= 0 && mDialog != null) {
                    mDialog.dismiss();
                    mDialog = null;
                }
            }
        });
    }
}
