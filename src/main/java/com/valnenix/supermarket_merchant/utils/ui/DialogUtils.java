/*
 * Posts a short toast onto the handler's thread, so worker threads can show messages; the handler
 * must belong to the UI thread, and the application context is used for the toast.
 */
package com.valnenix.supermarket_merchant.utils.ui;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

/**
 * 在工作线程中提示消息：经 Handler 回到界面线程显示
 */
public class DialogUtils {
    public static void showPopMsgInHandleThread(final Context context, Handler handler, final String msg) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
