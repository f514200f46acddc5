/*
 * Collects a phone number and a payment password typed twice, checks them on the main thread, then
 * sends them to the server from a worker thread. The ok button's handler validates in a fixed
 * order: empty phone, then empty password, then a mismatch with the second field. Only when all
 * three checks pass does it call setPayPw. setPayPw shows the progress dialog, reads the integer
 * "code" from the reply and picks a message. Its finally block closes the dialog on every path,
 * including exceptions. The Handler created with the activity is shared by the progress dialog and
 * the message popups.
 */
package com.valnenix.supermarket_merchant.activitys;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.valnenix.supermarket_merchant.R;
import com.valnenix.supermarket_merchant.data.BaseDataService;
import com.valnenix.supermarket_merchant.exception.NetConnectionException;
import com.valnenix.supermarket_merchant.utils.ui.DialogUtils;
import com.valnenix.supermarket_merchant.utils.ui.ProgressDialogEx;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置支付密码（提现时的二级密码）
 */
public class AlterPayPwActivity extends AppCompatActivity {
    private EditText phone;
    private EditText pw1;
    private EditText pw2;
    /**
     * Created as a field while the activity is built on the main thread, so it is bound to the
     * main looper; the worker thread hands it to ProgressDialogEx and DialogUtils.
     */
    private Handler mHandler = new Handler();
    private ProgressDialogEx progressDlgEx;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alter_pay_pw);
        progressDlgEx = new ProgressDialogEx(this, mHandler);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        phone = (EditText) findViewById(R.id.phone);
        pw1 = (EditText) findViewById(R.id.pw1);
        pw2 = (EditText) findViewById(R.id.pw2);
        findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both values are trimmed, so input of only spaces counts as empty and leading or
                // trailing spaces never become part of the password.
                String mobile = phone.getText().toString().trim();
                String paypwd = pw1.getText().toString().trim();
                if ("".equals(mobile)) {
                    Toast.makeText(AlterPayPwActivity.this, "请输入手机号码", Toast.LENGTH_SHORT).show();
                } else if ("".equals(paypwd)) {
                    Toast.makeText(AlterPayPwActivity.this, "请输入支付密码", Toast.LENGTH_SHORT).show();
                } else if (!paypwd.equals(pw2.getText().toString().trim())) {
                    Toast.makeText(AlterPayPwActivity.this, "前后密码不一样", Toast.LENGTH_SHORT).show();
                } else {
                    setPayPw(mobile, paypwd);
                }
            }
        });
    }

    private void setPayPw(final String mobile, final String paypwd) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Code 100 shows success and closes the screen, 102 reports that the account does
                // not exist, and any other code gives a generic failure message.
                try {
                    progressDlgEx.simpleModeShowHandleThread();
                    JSONObject jsonData = BaseDataService.setEditpwdpay(mobile, paypwd);
                    int code = jsonData.getInt("code");
                    if (code == 100) {
                        DialogUtils.showPopMsgInHandleThread(AlterPayPwActivity.this, mHandler, "支付密码设置成功！");
                        finish();
                    } else if (code == 102) {
                        DialogUtils.showPopMsgInHandleThread(AlterPayPwActivity.this, mHandler, "账号不存在！");
                    } else {
                        DialogUtils.showPopMsgInHandleThread(AlterPayPwActivity.this, mHandler, "修改失败！");
                    }
                } catch (NetConnectionException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    progressDlgEx.closeHandleThread();
                }
            }
        }).start();
    }
}
