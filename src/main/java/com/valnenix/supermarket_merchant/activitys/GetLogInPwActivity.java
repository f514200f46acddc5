/*
 * Lets a user reset the login password with a phone code. Asking for a code sends a random
 * four-digit code through BaseDataService.sendmessage and stores it in mMap, keyed by the trimmed
 * phone number. The confirm button runs the input checks in a fixed order and compares the typed
 * code with the stored one. On a match it calls BaseDataService.setEditpwd. Network calls run on
 * new threads, and every widget update is posted back through mHandler. A 60-second CountDownTimer
 * locks the code button after each successful send, and onDestroy cancels it.
 */
package com.valnenix.supermarket_merchant.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valnenix.supermarket_merchant.R;
import com.valnenix.supermarket_merchant.data.BaseDataService;
import com.valnenix.supermarket_merchant.exception.NetConnectionException;
import com.valnenix.supermarket_merchant.utils.ui.DialogUtils;
import com.valnenix.supermarket_merchant.utils.ui.ProgressDialogEx;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class GetLogInPwActivity extends AppCompatActivity {

    // 手机号
    private EditText phone;
    // 确认码
    private EditText code;
    // 获取确认码
    private TextView getCode;
    // 返回
    private TextView logIn;
    /**
     * First of a pair of one-choice options (lol and center). Its state is kept in lol_type, and
     * its check mark is lol_img.
     */
    private LinearLayout lol;
    // 单选框
    private ImageView lol_img;
    /**
     * Selection flag for lol: 1 when its check mark is shown, 0 when it is not.
     */
    private int lol_type = 0;
    /**
     * Second option of the pair. Its state is kept in center_type, and its check mark is
     * center_img.
     */
    private LinearLayout center;
    // 单选框
    private ImageView center_img;
    /**
     * Selection flag for center. It works like lol_type: 1 when selected, 0 when not.
     */
    private int center_type = 0;
    // 商店类型
    private LinearLayout typeShop;
    // 新密码
    private EditText pw1;
    // 再次输入新密码
    private EditText pw2;
    // 确定
    private Button ok;

    // 选中的类型
    private int type = 0;
    //进度框
    private ProgressDialogEx progressDlgEx;
    // 线程通信
    private Handler mHandler = new Handler();
    /**
     * Raw map from a trimmed phone number to the last code sent to it. It is written only on the
     * main thread, after the server answers "0". A later request for the same number overwrites
     * the earlier code.
     */
    private Map mMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_log_in_pw);

        // 进度框
        progressDlgEx = new ProgressDialogEx(GetLogInPwActivity.this, mHandler);
        // 返回
        logIn = (TextView) findViewById(R.id.logIn);
        logIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 手机号
        phone = (EditText) findViewById(R.id.phone);
        // 确认码
        code = (EditText) findViewById(R.id.code);
        // 获取确认码
        getCode = (TextView) findViewById(R.id.getCode);
        lol = (LinearLayout) findViewById(R.id.lol);
        lol_img = (ImageView) findViewById(R.id.lol_img);
        // Clicking lol toggles it. Selecting it clears center and sets type to 3. Clicking it
        // again clears it and resets type to 0, so at most one option is ever selected.
        lol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (lol_type == 0) {
                    lol_img.setImageResource(R.mipmap.choose_point);
                    lol_type = 1;
                    // center_img is assigned further down in onCreate, but click callbacks only
                    // run after onCreate returns, so it is already set here.
                    center_img.setImageResource(R.mipmap.tolerant);
                    center_type = 0;
                    type = 3;
                } else {
                    lol_img.setImageResource(R.mipmap.tolerant);
                    lol_type = 0;
                    type = 0;
                }
            }
        });

        typeShop = (LinearLayout) findViewById(R.id.type);
        // The type section starts hidden when the screen opens.
        typeShop.setVisibility(View.GONE);
        center = (LinearLayout) findViewById(R.id.center);
        center_img = (ImageView) findViewById(R.id.center_img);
        // Mirror of the lol handler. Selecting center clears lol and sets type to 1, and clicking
        // it again sets type back to 0.
        center.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (center_type == 0) {
                    center_img.setImageResource(R.mipmap.choose_point);
                    center_type = 1;
                    lol_img.setImageResource(R.mipmap.tolerant);
                    lol_type = 0;
                    type = 1;
                } else {
                    center_img.setImageResource(R.mipmap.tolerant);
                    center_type = 0;
                    type = 0;
                }
            }
        });


        // 存放短信验证码
        mMap = new HashMap();
        // 获取验证码
        getCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The number must be "1" followed by exactly ten digits, and matches() checks the
                // whole trimmed text. So "12345678901" passes, while "2345678901" or anything with
                // spaces or a "+" fails.
                Pattern p = Pattern.compile("1\\d{10}");
                Matcher m = p.matcher(phone.getText().toString().trim());
                // 判断手机号码是否正确
                if (m.matches()) {
                    // The SMS request is a network call, so it runs on a new thread instead of the
                    // UI thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // 生成四位随机验证码（每次请求各用各的）
                            String valCode = "";
                            SecureRandom random = new SecureRandom();
                            // Each digit is nextInt(9) + 1, so it falls in 1..9 and is never 0.
                            // Four appends give a string such as "3819".
                            for (int j = 0; j < 4; j++) {
                                valCode = valCode + (random.nextInt(9) + 1);
                            }
                            // The code is copied into a final local so the Runnable posted below
                            // can capture it.
                            final String sentCode = valCode;
                            JSONObject jsonData = null;
                            try {
                                // The progress dialog is shown from the worker thread through the
                                // handler-aware helper. The finally block closes it on success, on
                                // a failure code and on either caught exception.
                                progressDlgEx.simpleModeShowHandleThread();
                                jsonData = BaseDataService.sendmessage(phone.getText().toString().trim(), sentCode);
                                // Here "code" is read as a String and compared with "0". The
                                // password-change response below is read with getInt and compared
                                // with 100.
                                String coding = (String) jsonData.get("code");
                                // 判断是否出错
                                if ("0".equals(coding)) {
                                    // Starting the timer and writing to mMap both touch
                                    // main-thread state, so they are posted to mHandler. The code
                                    // is recorded only after the server accepted the send.
                                    mHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // 开始倒计时
                                            timer.start();
                                            // 记录该手机号对应的验证码
                                            mMap.put(phone.getText().toString().trim(), sentCode);
                                            Toast.makeText(GetLogInPwActivity.this, "验证码获取成功", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                } else {
                                    // Any non-"0" code shows a popup through mHandler, because
                                    // this line runs off the UI thread.
                                    DialogUtils.showPopMsgInHandleThread(GetLogInPwActivity.this, mHandler, "验证码获取失败");
                                }
                            } catch (NetConnectionException e) {
                                e.printStackTrace();
                                DialogUtils.showPopMsgInHandleThread(GetLogInPwActivity.this, mHandler, "验证码获取失败");
                            } catch (JSONException e) {
                                e.printStackTrace();
                                DialogUtils.showPopMsgInHandleThread(GetLogInPwActivity.this, mHandler, "验证码获取失败");
                            } finally {
                                progressDlgEx.closeHandleThread();
                            }
                        }
                    }).start();
                } else {
                    Toast.makeText(GetLogInPwActivity.this, "请输入正确的手机号码", Toast.LENGTH_LONG).show();
                }
            }
        });

        // 密码
        pw1 = (EditText) findViewById(R.id.pw1);
        // 密码
        pw2 = (EditText) findViewById(R.id.pw2);
        // 确定
        ok = (Button) findViewById(R.id.ok);
        // The checks run in this order: phone format, code not empty, first password not empty,
        // second password not empty, passwords equal after trimming, a code stored for this
        // number, and typed code equal to the stored code. The first check that fails shows its
        // own toast and stops; only when all pass does the request start.
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Pattern p = Pattern.compile("1\\d{10}");
                Matcher m = p.matcher(phone.getText().toString().trim());
                // 判断手机号码是否正确
                if (m.matches()) {
                    // 验证码不为空
                    if (!"".equals(code.getText().toString().trim())) {
                        if (!"".equals(pw1.getText().toString().trim())) {
                            if (!"".equals(pw2.getText().toString().trim())) {
                                // 比较前后两次密码是否一样
                                if (pw1.getText().toString().trim().equals(pw2.getText().toString().trim())) {
                                    // 判断该手机号是否已获取过验证码
                                    if (mMap.get(phone.getText().toString().trim()) != null) {
                                        // 判断验证码
                                        if (code.getText().toString().trim().equals(mMap.get(phone.getText().toString().trim()))) {
                                            // The password change is a network call, so it runs on
                                            // a new thread. Unlike the code request, it shows no
                                            // progress dialog.
                                            new Thread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    try {
                                                        // The trimmed first password is sent. The earlier
                                                        // equality check means it matches the trimmed second
                                                        // one.
                                                        JSONObject jsonData = BaseDataService.setEditpwd(phone.getText().toString().trim(), pw1.getText().toString().trim());
                                                        // 成功
                                                        if (jsonData.getInt("code") == 100) {
                                                            // Server code 100 means success. The toast, the
                                                            // result intent and finish() all run on the main
                                                            // thread.
                                                            mHandler.post(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    Toast.makeText(GetLogInPwActivity.this, "密码修改成功!", Toast.LENGTH_SHORT).show();
                                                                    // The result intent carries the phone number under
                                                                    // "phone" and the new password under "pw". RESULT_OK
                                                                    // is set before finish() so the result reaches the
                                                                    // activity that started this one.
                                                                    Intent intent = new Intent(GetLogInPwActivity.this, LogInActivity.class);
                                                                    intent.putExtra("phone", phone.getText().toString().trim());
                                                                    intent.putExtra("pw", pw1.getText().toString().trim());
                                                                    GetLogInPwActivity.this.setResult(RESULT_OK, intent);
                                                                    finish();
                                                                }
                                                            });
                                                        } else if (jsonData.getInt("code") == 102) {
                                                            // Server code 102 means the account does not exist.
                                                            // Every other code falls through to the generic
                                                            // failure popup.
                                                            DialogUtils.showPopMsgInHandleThread(GetLogInPwActivity.this, mHandler, "账号不存在！");
                                                        } else {
                                                            DialogUtils.showPopMsgInHandleThread(GetLogInPwActivity.this, mHandler, "修改失败！");
                                                        }
                                                    } catch (NetConnectionException e) {
                                                        e.printStackTrace();
                                                        DialogUtils.showPopMsgInHandleThread(GetLogInPwActivity.this, mHandler, "修改失败！");
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                        DialogUtils.showPopMsgInHandleThread(GetLogInPwActivity.this, mHandler, "修改失败！");
                                                    }
                                                }
                                            }).start();
                                        } else {
                                            Toast.makeText(GetLogInPwActivity.this, "验证码错误", Toast.LENGTH_LONG).show();
                                        }
                                    } else {
                                        // This toast is reached when mMap holds no code for the
                                        // current number. An example is editing the number after
                                        // the code was requested.
                                        Toast.makeText(GetLogInPwActivity.this, "手机号码不正确", Toast.LENGTH_LONG).show();
                                    }
                                } else {
                                    Toast.makeText(GetLogInPwActivity.this, "前后密码不一样", Toast.LENGTH_LONG).show();
                                }
                            } else {
                                Toast.makeText(GetLogInPwActivity.this, "请再次输入密码", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(GetLogInPwActivity.this, "请输入密码", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(GetLogInPwActivity.this, "请输入验证码", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(GetLogInPwActivity.this, "请输入正确的手机号码", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /** 倒数计时 */
    private CountDownTimer timer = new CountDownTimer(60000, 1000) {
        // With a 60000 ms total and a 1000 ms interval, this shows the whole seconds left. For
        // example, 59500 / 1000 gives "59秒". The button is disabled on every tick.
        @Override
        public void onTick(long millisUntilFinished) {
            //验证码不可点击
            getCode.setEnabled(false);
            getCode.setText(millisUntilFinished / 1000 + "秒");
        }

        // After 60 seconds the button is enabled again and its label is restored, so another code
        // can be requested.
        @Override
        public void onFinish() {
            //验证码可点击
            getCode.setEnabled(true);
            getCode.setText("获取验证码");
        }
    };

    @Override
    protected void onDestroy() {
        // 离开界面时停止倒计时
        timer.cancel();
        super.onDestroy();
    }
}
