/*
 * Adds a bank card for the current shop. The form takes a bank name, a branch address, a card
 * number and a holder name, plus a 0/1 toggle. Tapping the bank row fetches the bank list on a
 * worker thread, then opens a BankDialog on the main thread through mHandler; the chosen bank's
 * name is written into the bank label. Submitting checks the four fields in order, sends them from
 * a worker thread, and turns the reply code into a message. Both network paths open progressDlgEx
 * before the request and close it in finally, so the spinner is dismissed whether the call returns
 * or throws.
 */
package com.valnenix.supermarket_merchant.activitys;

import android.os.Bundle;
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
import com.valnenix.supermarket_merchant.bean.BankName;
import com.valnenix.supermarket_merchant.data.BaseDataService;
import com.valnenix.supermarket_merchant.data.Data;
import com.valnenix.supermarket_merchant.exception.NetConnectionException;
import com.valnenix.supermarket_merchant.parser.DataParser;
import com.valnenix.supermarket_merchant.utils.ui.DialogUtils;
import com.valnenix.supermarket_merchant.utils.ui.ProgressDialogEx;
import com.valnenix.supermarket_merchant.widget.BankDialog;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AddNewBandCarActivity extends AppCompatActivity {

    private LinearLayout back;
    /**
     * tolerant_ll is the tap target and tolerant is the icon that shows the isTolerant flag
     * declared below. The flag only ever holds 0 or 1.
     */
    private LinearLayout tolerant_ll;
    private ImageView tolerant;
    //是否容错
    private int isTolerant = 0;

    private EditText address;
    private EditText bankNum;
    private EditText holderName;
    /**
     * The bank label also holds the chosen value. Submission reads its text as the bank name, and
     * the submit check treats its prompt text as meaning no bank has been chosen.
     */
    private TextView bankname;
    private Button ok;

    /**
     * The handler is created while the activity is constructed on the main thread. Runnables
     * posted to it therefore run on the UI thread, which is how the worker threads below reach
     * views.
     */
    private Handler mHandler = new Handler();
    private ProgressDialogEx progressDlgEx;
    private LinearLayout choose_bank;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_new_band_car);
        // progressDlgEx is given mHandler because its simpleModeShowHandleThread and
        // closeHandleThread methods are called from worker threads in this class.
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
        tolerant_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the flag between 0 and 1 and swaps the icon with it, so the icon
                // matches the value that the submit will send.
                if(isTolerant==0){
                    tolerant.setImageResource(R.mipmap.choose_point);
                    isTolerant = 1;
                }else{
                    tolerant.setImageResource(R.mipmap.tolerant);
                    isTolerant = 0;
                }
            }
        });
        choose_bank = (LinearLayout) findViewById(R.id.choose_bank);
        bankname = (TextView) findViewById(R.id.bankname);
        choose_bank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new thread is started on every tap, so the list request never runs on the main
                // thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            progressDlgEx.simpleModeShowHandleThread();
                            final JSONObject jsonData = BaseDataService.banklist();
                            int code = jsonData.getInt("code");
                            // Only code 100 opens the dialog. Any other code, a network failure or
                            // an unreadable reply leaves the label unchanged, and nothing is shown
                            // beyond the spinner.
                            if (code == 100) {
                                // The parse and the dialog build happen inside the posted runnable
                                // so the dialog is created on the UI thread. jsonData is final so
                                // that this runnable can capture it.
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        List<BankName> banklist = DataParser.getbanklist(jsonData);
                                        BankDialog bankDialog = new BankDialog(AddNewBandCarActivity.this, banklist);
                                        bankDialog.show();
                                        // The listener writes the selected bank's name into the
                                        // label. The later submit sends that name, and the submit
                                        // check compares it against the prompt.
                                        bankDialog.setBankListener(new BankDialog.OnBankListener() {
                                            @Override
                                            public void onClick(BankName countBank) {
                                                bankname.setText(countBank.getBanklistName());
                                            }
                                        });
                                    }
                                });

                            }

                        } catch (NetConnectionException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {
                            // The finally block closes the spinner on every path: success, a code
                            // other than 100, and both exceptions.
                            progressDlgEx.closeHandleThread();

                        }
                    }
                }).start();
            }
        });


        address = (EditText) findViewById(R.id.address);
        bankNum = (EditText) findViewById(R.id.bankNum);
        holderName = (EditText) findViewById(R.id.bankName);

        ok = (Button) findViewById(R.id.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in the order bank, address, card number, holder name. The first
                // one that fails shows its own toast, and nothing is sent. The bank check only
                // rejects the exact prompt text, so any other label text passes.
                if(!"请选择银行".equals(bankname.getText().toString().trim())){
                    if(!"".equals(address.getText().toString().trim())){
                        if(!"".equals(bankNum.getText().toString().trim())){
                            if(!"".equals(holderName.getText().toString().trim())){
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            progressDlgEx.simpleModeShowHandleThread();
                                            // The field texts are read on the worker thread at
                                            // send time, trimmed. The shop id comes from the
                                            // shared Data singleton, and isTolerant+"" sends the
                                            // flag as "0" or "1".
                                            final JSONObject obj = BaseDataService.setAddBankCard(Data.getInstance().shopInfo.getShopId(),bankNum.getText().toString().trim(),address.getText().toString().trim(),
                                                    holderName.getText().toString().trim(),isTolerant+"",
                                                    bankname.getText().toString().trim());
                                            // If the reply has no numeric "code", getInt throws
                                            // JSONException, which goes to the busy message below.
                                            final int code = obj.getInt("code");
                                            mHandler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // Code 100 shows a success pop and closes the
                                                    // screen. Code 102 toasts that the account is under
                                                    // review, and 103 toasts that it already exists. Any
                                                    // other code shows nothing and leaves the form open
                                                    // for another try.
                                                    switch (code){
                                                        case 100:
                                                            DialogUtils.showPopMsgInHandleThread(AddNewBandCarActivity.this,mHandler,"银行卡添加成功，请等待审核");
                                                            finish();
                                                            break;
                                                        case 102:
                                                            Toast.makeText(AddNewBandCarActivity.this,"此账号审核中不能重复添加",Toast.LENGTH_SHORT).show();
                                                            break;
                                                        case 103:
                                                            Toast.makeText(AddNewBandCarActivity.this,"此账号已存在不能重复添加",Toast.LENGTH_SHORT).show();
                                                            break;
                                                    }
                                                }
                                            });

                                        } catch (NetConnectionException e) {
                                            // A network failure and an unreadable reply get
                                            // different pop messages. Both are passed through
                                            // mHandler because this code runs on the worker
                                            // thread.
                                            e.printStackTrace();
                                            DialogUtils.showPopMsgInHandleThread(AddNewBandCarActivity.this, mHandler, "网络连接失败");
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            DialogUtils.showPopMsgInHandleThread(AddNewBandCarActivity.this, mHandler, "抱歉，系统繁忙！");
                                        } finally {
                                            progressDlgEx.closeHandleThread();
                                        }
                                    }
                                }).start();
                            }else {
                                Toast.makeText(AddNewBandCarActivity.this,"请输入持卡人姓名",Toast.LENGTH_SHORT).show();
                            }
                        }else {
                            Toast.makeText(AddNewBandCarActivity.this,"请输入银行卡号",Toast.LENGTH_SHORT).show();
                        }
                    }else {
                        Toast.makeText(AddNewBandCarActivity.this,"请填写开户行地址",Toast.LENGTH_SHORT).show();
                    }
                }else {
                    Toast.makeText(AddNewBandCarActivity.this,"请选择银行",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
