/*
 * Adds a zfb account for the current shop from a name, an account string and a 0/1 toggle. The
 * submit checks that neither text field is empty, then sends them through
 * BaseDataService.setAddZfbCard on a worker thread. The reply code is handed to the main thread
 * through mHandler. On 100 the activity sets RESULT_OK and finishes so the launching screen can
 * react; on 103 it toasts a duplicate-account message. The progress dialog opens before the
 * request and closes in finally.
 */
package com.valnenix.supermarket_merchant.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.valnenix.supermarket_merchant.R;
import com.valnenix.supermarket_merchant.data.BaseDataService;
import com.valnenix.supermarket_merchant.data.Data;
import com.valnenix.supermarket_merchant.exception.NetConnectionException;
import com.valnenix.supermarket_merchant.utils.ui.DialogUtils;
import com.valnenix.supermarket_merchant.utils.ui.ProgressDialogEx;

import org.json.JSONException;
import org.json.JSONObject;

public class AddNewZFBActivity extends AppCompatActivity {

    private LinearLayout back;
    private LinearLayout tolerant_ll;
    private ImageView tolerant;
    //是否容错
    private int isTolerant = 0;
    private EditText name;
    private EditText zfb;
    private Button ok;
    /**
     * The handler is created on the main thread with the activity, so work posted from the request
     * thread runs on the UI thread.
     */
    private Handler mHandler = new Handler();
    private ProgressDialogEx progressDlgEx;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_new_zfb);
        progressDlgEx = new ProgressDialogEx(this, mHandler);
        back = (LinearLayout) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tolerant_ll = (LinearLayout) findViewById(R.id.tolerant_ll);
        tolerant = (ImageView) findViewById(R.id.tolerant);
        // Each tap flips isTolerant between 0 and 1 and swaps the icon, keeping the icon in step
        // with the value sent on submit.
        tolerant_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //是否容错
                if(isTolerant==0){
                    tolerant.setImageResource(R.mipmap.choose_point);
                    isTolerant = 1;
                }else{
                    tolerant.setImageResource(R.mipmap.tolerant);
                    isTolerant = 0;
                }
            }
        });
        name = (EditText) findViewById(R.id.name);
        zfb = (EditText) findViewById(R.id.et_zfb);
        ok = (Button) findViewById(R.id.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name is checked before the account, so when both are empty only the name
                // toast appears. Whitespace-only input counts as empty because of trim().
                if(!"".equals(name.getText().toString().trim())){
                    if(!"".equals(zfb.getText().toString().trim())){
                        // The request runs on its own thread, started fresh on each valid tap.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    progressDlgEx.simpleModeShowHandleThread();
                                    // The fields are read on the worker thread when the request is
                                    // sent. The flag goes out as the string "0" or "1".
                                    JSONObject obj = BaseDataService.setAddZfbCard(Data.getInstance().shopInfo.getShopId(),zfb.getText().toString().trim(),name.getText().toString().trim(),isTolerant+"");
                                    // A reply without a numeric "code" throws JSONException here,
                                    // which leads to the busy message.
                                    final int code =obj.getInt("code");
                                    mHandler.post(new Runnable() {
                                        @Override
                                        public void run() {

                                            // Only 100 and 103 are handled. Any other code
                                            // produces no message and leaves the form open.
                                            switch (code) {
                                                case 100:
                                                    DialogUtils.showPopMsgInHandleThread(AddNewZFBActivity.this,mHandler,"支付宝账号添加成功");
                                                    Intent intent = new Intent(AddNewZFBActivity.this, ZFBManageActivity.class);
                                                    // setResult has to run before finish for RESULT_OK
                                                    // to reach the activity that started this one.
                                                    setResult(RESULT_OK,intent);
                                                    finish();
                                                    break;
                                                case 103:
                                                    Toast.makeText(AddNewZFBActivity.this,"此账号已存在不能重复添加",Toast.LENGTH_SHORT).show();
                                                    break;
                                            }
                                        }
                                    });

                                } catch (NetConnectionException e) {
                                    // A network failure and an unreadable reply get separate pop
                                    // messages, shown through mHandler from this worker thread.
                                    e.printStackTrace();
                                    DialogUtils.showPopMsgInHandleThread(AddNewZFBActivity.this, mHandler, "网络连接失败");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    DialogUtils.showPopMsgInHandleThread(AddNewZFBActivity.this, mHandler, "抱歉，系统繁忙！");
                                } finally {
                                    progressDlgEx.closeHandleThread();
                                }
                            }
                        }).start();
                    }else {
                        Toast.makeText(AddNewZFBActivity.this,"请输入支付宝账号",Toast.LENGTH_SHORT).show();
                    }
                }else {
                    Toast.makeText(AddNewZFBActivity.this,"请输入姓名",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
