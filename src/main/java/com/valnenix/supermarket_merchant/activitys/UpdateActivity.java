/*
 * Compares the installed app's version name with the one reported by the server when the user taps
 * the ok button, and either says the app is current or hands off to UpdateManager with a download
 * address and the server version. The installed version is read on the UI thread before the worker
 * starts; the network call, the result check and the progress dialog all run from a background
 * thread, with UI work routed through mHandler. A separate getVersion helper returns the same
 * version name, with fallback values.
 */
package com.valnenix.supermarket_merchant.activitys;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnenix.supermarket_merchant.R;
import com.valnenix.supermarket_merchant.config.Define;
import com.valnenix.supermarket_merchant.data.BaseDataService;
import com.valnenix.supermarket_merchant.exception.NetConnectionException;
import com.valnenix.supermarket_merchant.utils.UpdateManager;
import com.valnenix.supermarket_merchant.utils.ui.DialogUtils;
import com.valnenix.supermarket_merchant.utils.ui.ProgressDialogEx;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 检查版本更新
 */
public class UpdateActivity extends AppCompatActivity {
    private LinearLayout back;
    /**
     * This field is not the string compared below; the click handler declares its own local
     * variable of the same name, which shadows it.
     */
    private TextView version;
    private Button ok;

    private ProgressDialogEx progressDlgEx;
    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update);

        progressDlgEx = new ProgressDialogEx(UpdateActivity.this,mHandler);
        back = (LinearLayout) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ok = (Button) findViewById(R.id.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //获取packagemanager的实例
                try {
                    PackageManager packageManager = getPackageManager();
                    // Flag 0 requests only basic package data, which is enough for versionName;
                    // this lookup is what can throw NameNotFoundException, caught at the end of
                    // the handler.
                    PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(),0);
                    final String version = packageInfo.versionName;
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                progressDlgEx.simpleModeShowHandleThread();
                                JSONObject jsonData = BaseDataService.getVersion2();
                                if(jsonData.getInt("code")==100){
                                    final String serverVersion = jsonData.getString("version");
                                    // Plain string equality, so any difference from the server
                                    // value, not only a newer one, leads to the update path; a
                                    // code other than 100 does nothing visible.
                                    if(version.equals(serverVersion)){
                                        DialogUtils.showPopMsgInHandleThread(UpdateActivity.this,mHandler,"当前版本是最新版本");
                                    }else {
                                        // Posted so UpdateManager is created and run on the UI
                                        // thread rather than the worker; the download address is
                                        // Define.BASEADDR1 followed by a fixed relative apk path.
                                        mHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                new UpdateManager(UpdateActivity.this).checkUpdateInfo(Define.BASEADDR1 + "fenxiang/merchant_app.apk",serverVersion);
                                            }
                                        });
                                    }
                                }
                            } catch (NetConnectionException e) {
                                e.printStackTrace();
                                DialogUtils.showPopMsgInHandleThread(UpdateActivity.this,mHandler,"网络连接失败");
                            } catch (JSONException e) {
                                e.printStackTrace();
                                DialogUtils.showPopMsgInHandleThread(UpdateActivity.this,mHandler,"抱歉，系统繁忙！");
                            } finally {
                                progressDlgEx.closeHandleThread();
                            }
                        }
                    }).start();
                } catch (PackageManager.NameNotFoundException e) {
                    // If the package lookup fails, no thread starts and nothing is shown beyond
                    // the stack trace in the log.
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * 获取当前程序的版本号
     */
    public String getVersion() {
        // Starts from "0" and overwrites it with the installed versionName; any exception during
        // the lookup replaces it with the fixed failure text instead, so callers get either the
        // version name or that text.
        PackageManager packageManager = getPackageManager();
        PackageInfo packageInfo = null;
        String version = "0";
        try {
            packageInfo = packageManager.getPackageInfo(getPackageName(),0);
            version = packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            version = "失败";
        }
        //返回版本号
        return version;
    }
}
