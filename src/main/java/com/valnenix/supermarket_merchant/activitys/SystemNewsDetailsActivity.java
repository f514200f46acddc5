/*
 * Loads and shows one system notice, identified by the noticeId string extra from the launching
 * intent. A background thread requests the notice, opens and closes the progress dialog through
 * mHandler, and on success posts the creation date, title and content into three TextViews. A
 * non-success code shows a short toast, while network and JSON errors show a popup, all with the
 * same busy text.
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

/**
 * 系统消息详情
 */
public class SystemNewsDetailsActivity extends AppCompatActivity {
    private LinearLayout back; // 返回
    private TextView time; // 时间
    private TextView newType; // 标题
    private TextView type; // 内容

    private ProgressDialogEx progressDlgEx;
    /**
     * Created on the UI thread with the activity, so anything the worker posts to it runs where
     * views may be changed.
     */
    private Handler mHandler = new Handler();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_news_details);
        progressDlgEx = new ProgressDialogEx(SystemNewsDetailsActivity.this,mHandler);

        back = (LinearLayout) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        time = (TextView) findViewById(R.id.time); // 时间
        newType = (TextView) findViewById(R.id.newType); // 标题
        type = (TextView) findViewById(R.id.type); // 内容

        // Final so the worker Runnable can capture it; it is passed to the request unchanged, so a
        // launch without this extra sends null.
        final String noticeId = getIntent().getStringExtra("noticeId");

        new Thread(new Runnable() {
            @Override
            public void run() {
                    try {
                        progressDlgEx.simpleModeShowHandleThread();
                        JSONObject jsonObject = BaseDataService.setEditNotice(noticeId);
                        // Only code 100 counts as success; all three fields are read before
                        // anything is posted, so a missing key throws JSONException here and
                        // nothing is partly displayed.
                        if(jsonObject.getInt("code")==100){
                            final String content = jsonObject.getString("content");
                            final String createDate = jsonObject.getString("createDate");
                            final String title  = jsonObject.getString("title");
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    time.setText(createDate);
                                    newType.setText(title);
                                    type.setText(content);
                                }
                            });


                        }else {
                            // A toast must be created on the UI thread, hence the post; it uses
                            // the same text as the exception paths.
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(SystemNewsDetailsActivity.this,"抱歉，系统繁忙！",Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    } catch (NetConnectionException e) {
                        e.printStackTrace();
                        DialogUtils.showPopMsgInHandleThread(SystemNewsDetailsActivity.this, mHandler, "抱歉，系统繁忙！");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        DialogUtils.showPopMsgInHandleThread(SystemNewsDetailsActivity.this, mHandler, "抱歉，系统繁忙！");
                    } finally {
                        // Runs after every outcome, including the toast case, so the progress
                        // dialog is closed however the request ends.
                        progressDlgEx.closeHandleThread();
                    }
            }
        }).start();
    }
}
