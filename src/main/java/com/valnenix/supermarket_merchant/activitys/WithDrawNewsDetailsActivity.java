/*
 * Shows the details of one withdrawal notice, whose id arrives as the "noticeId" intent extra.
 * onCreate binds the views, then starts a worker thread that shows the progress dialog, calls
 * BaseDataService.setEditNotice and checks the returned code. Every view change and message is
 * posted through mHandler so it runs on the UI thread. The dialog is closed in a finally block on
 * every path.
 */
package com.valnenix.supermarket_merchant.activitys;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valnenix.supermarket_merchant.R;
import com.valnenix.supermarket_merchant.data.BaseDataService;
import com.valnenix.supermarket_merchant.exception.NetConnectionException;
import com.valnenix.supermarket_merchant.utils.ui.DialogUtils;
import com.valnenix.supermarket_merchant.utils.ui.ProgressDialogEx;

import org.json.JSONException;
import org.json.JSONObject;

public class WithDrawNewsDetailsActivity extends AppCompatActivity {

    /**
     * Built in a field initializer while the activity is constructed on the main thread, so its
     * posts run there; the worker thread relies on it for all UI updates.
     */
    private Handler mHandler = new Handler();
    private ProgressDialogEx progressDlgEx;
    private LinearLayout back;
    private TextView time;
    private TextView newType;
    private TextView type;
    private TextView TXType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_with_draw_news_details);
        // The dialog takes the handler so the worker thread can show and close it without touching
        // views directly.
        progressDlgEx = new ProgressDialogEx(this,mHandler);

        back = (LinearLayout)findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WithDrawNewsDetailsActivity.this.finish();
            }
        });

        time = (TextView)findViewById(R.id.time);
        newType = (TextView)findViewById(R.id.newType);
        type = (TextView)findViewById(R.id.type);
        TXType = (TextView)findViewById(R.id.TXType);

        // Sent to the server as-is; if the extra is absent this is null.
        final String noticeId = getIntent().getStringExtra("noticeId");

        /**
         * 查询提现消息详情
         */

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Shown before the network call so the user sees progress while the thread
                    // blocks.
                    progressDlgEx.simpleModeShowHandleThread();
                    JSONObject jsonData = BaseDataService.setEditNotice(noticeId);
                    // 100 is the only code treated as success; getInt and getString throw
                    // JSONException when a key is missing, which lands in the catch below.
                    if (jsonData.getInt("code") == 100) {
                        final String content = jsonData.getString("content");
                        final String createDate = jsonData.getString("createDate");
                        final String title = jsonData.getString("title");
                        final String TXTypes = jsonData.getString("TXType");
                        // Views may only be changed on the UI thread, hence the post instead of
                        // setting text here.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                time.setText(createDate);
                                newType.setText(title);
                                type.setText(content);
                                // Adds a fixed label in front of the value, so "X" is shown as
                                // "提现到：X".
                                TXType.setText("提现到："+TXTypes);
                            }
                        });

                    } else {
                        // Any code other than 100 gets the same generic busy message.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(WithDrawNewsDetailsActivity.this, "抱歉，系统繁忙！", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }

                } catch (NetConnectionException e) {
                    e.printStackTrace();
                    // Network failures show the same busy text as a bad code, through the
                    // handler-aware helper.
                    DialogUtils.showPopMsgInHandleThread(WithDrawNewsDetailsActivity.this, mHandler, "抱歉，系统繁忙！");
                } catch (JSONException e) {
                    e.printStackTrace();
                    DialogUtils.showPopMsgInHandleThread(WithDrawNewsDetailsActivity.this, mHandler, "抱歉，系统繁忙！");
                } finally {
                    // Runs after success, a bad code and both caught exceptions, so the dialog
                    // never stays open.
                    progressDlgEx.closeHandleThread();
                }
            }
        }).start();
    }
}
