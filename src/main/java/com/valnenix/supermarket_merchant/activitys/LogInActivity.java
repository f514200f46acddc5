/*
 * Signs a merchant in: account and password are checked for emptiness on the click, then logIn
 * sends them from a worker thread. On code 100 the reply fields are copied into a ShopInfo. A
 * Runnable posted to mHandler then stores the ShopInfo and the merchant type in the Data
 * singleton, saves the shop id to shared preferences, opens MainFrameActivity and finishes. Any
 * other code, or a network failure, shows a popup message instead. The forgot-password link starts
 * GetLogInPwActivity for a result, and onActivityResult fills both fields from its "phone" and
 * "pw" extras.
 */
package com.valnenix.supermarket_merchant.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.valnenix.supermarket_merchant.MainFrameActivity;
import com.valnenix.supermarket_merchant.R;
import com.valnenix.supermarket_merchant.bean.ShopInfo;
import com.valnenix.supermarket_merchant.data.BaseDataService;
import com.valnenix.supermarket_merchant.data.Data;
import com.valnenix.supermarket_merchant.exception.NetConnectionException;
import com.valnenix.supermarket_merchant.utils.SharedPreferencesUtils;
import com.valnenix.supermarket_merchant.utils.ui.DialogUtils;
import com.valnenix.supermarket_merchant.utils.ui.ProgressDialogEx;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录
 */
public class LogInActivity extends AppCompatActivity {
    /**
     * Request code that ties the password reset screen's result back to onActivityResult.
     */
    private static final int REQUEST_GET_PW = 1;
    private EditText account;
    private EditText pw;
    private Handler mHandler = new Handler();
    private ProgressDialogEx progressDlgEx;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_log_in);
        progressDlgEx = new ProgressDialogEx(this, mHandler);
        account = (EditText) findViewById(R.id.account);
        pw = (EditText) findViewById(R.id.pw);
        // 忘记密码：重置后带回手机号和新密码
        TextView forget = (TextView) findViewById(R.id.forget);
        forget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(LogInActivity.this, GetLogInPwActivity.class), REQUEST_GET_PW);
            }
        });
        Button logIn = (Button) findViewById(R.id.logIn);
        logIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed, so whitespace-only input is rejected as empty before any request is
                // made.
                final String loginName = account.getText().toString().trim();
                final String pwd = pw.getText().toString().trim();
                if ("".equals(loginName)) {
                    Toast.makeText(LogInActivity.this, "请输入账号", Toast.LENGTH_SHORT).show();
                } else if ("".equals(pwd)) {
                    Toast.makeText(LogInActivity.this, "请输入密码", Toast.LENGTH_SHORT).show();
                } else {
                    logIn(loginName, pwd);
                }
            }
        });
    }

    private void logIn(final String loginName, final String pwd) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    progressDlgEx.simpleModeShowHandleThread();
                    // Every reply field below is read with getString, so a missing key throws
                    // JSONException, abandons the success branch and only prints a stack trace.
                    JSONObject jsonData = BaseDataService.loginName(loginName, pwd);
                    if (jsonData.getInt("code") == 100) {
                        final ShopInfo shopInfo = new ShopInfo();
                        shopInfo.setShopId(jsonData.getString("shopId"));
                        shopInfo.setIcon(jsonData.getString("icon"));
                        shopInfo.setShopName(jsonData.getString("shopName"));
                        shopInfo.setShopCode(jsonData.getString("shopCode"));
                        shopInfo.setProvinceName(jsonData.getString("provinceName"));
                        shopInfo.setCityName(jsonData.getString("cityName"));
                        shopInfo.setAreaName(jsonData.getString("areaName"));
                        final String type = jsonData.getString("type");
                        // The global data, preferences and navigation are handled through mHandler
                        // so they run on the main thread that created it, not on this worker
                        // thread.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                Data.getInstance().shopInfo = shopInfo;
                                Data.getInstance().type = type;
                                // The shop id is also kept in shared preferences under "shopId",
                                // in addition to the in-memory Data instance.
                                SharedPreferencesUtils.put(LogInActivity.this, "shopId", shopInfo.getShopId());
                                startActivity(new Intent(LogInActivity.this, MainFrameActivity.class));
                                finish();
                            }
                        });
                    } else {
                        DialogUtils.showPopMsgInHandleThread(LogInActivity.this, mHandler, "账号或密码错误");
                    }
                } catch (NetConnectionException e) {
                    e.printStackTrace();
                    DialogUtils.showPopMsgInHandleThread(LogInActivity.this, mHandler, "网络连接失败");
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // Runs after success, failure and exceptions alike, so the progress dialog is
                    // closed whichever branch was taken.
                    progressDlgEx.closeHandleThread();
                }
            }
        }).start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Needs the matching request code and RESULT_OK; a cancelled reset screen or a null intent
        // leaves the fields as they were.
        if (requestCode == REQUEST_GET_PW && resultCode == RESULT_OK && data != null) {
            account.setText(data.getStringExtra("phone"));
            pw.setText(data.getStringExtra("pw"));
        }
    }
}
