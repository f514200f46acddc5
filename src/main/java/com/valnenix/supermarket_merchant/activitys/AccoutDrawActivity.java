/*
 * Runs the withdrawal screen for the current shop. On creation it starts three background requests
 * for the available score, the default receiving accounts and the withdrawal explanation; each one
 * posts its result to the UI thread through mHandler. The user turns on one payout kind by tapping
 * the zfb_c or bank_c row, which sets drawType to 2 or 1. The user can also pick another account
 * from a list loaded on demand, and the picked id is stored in mZfbid or mBankid. Pressing ok
 * checks the inputs on the UI thread and then submits through BaseDataService.withdraw on a worker
 * thread, with a fee query and a confirmation step only on the bank path. After a successful
 * submission the amount and password are cleared and the score is loaded again.
 */
package com.valnenix.supermarket_merchant.activitys;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valnenix.supermarket_merchant.R;
import com.valnenix.supermarket_merchant.adapter.BankAdapter;
import com.valnenix.supermarket_merchant.adapter.ZFBAdapter;
import com.valnenix.supermarket_merchant.bean.Bank;
import com.valnenix.supermarket_merchant.bean.Def;
import com.valnenix.supermarket_merchant.bean.ShopInfo;
import com.valnenix.supermarket_merchant.bean.ZFB;
import com.valnenix.supermarket_merchant.data.BaseDataService;
import com.valnenix.supermarket_merchant.data.Data;
import com.valnenix.supermarket_merchant.exception.NetConnectionException;
import com.valnenix.supermarket_merchant.parser.DataParser;
import com.valnenix.supermarket_merchant.utils.ui.DialogUtils;
import com.valnenix.supermarket_merchant.utils.ui.ProgressDialogEx;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The selection state (drawZfb, drawBank, drawType, mBankid, mZfbid) is written only on the UI
 * thread: in click handlers, list item handlers or runnables posted to mHandler. Worker threads
 * started by ok then read drawType and the account id as they stand when those threads run.
 */
public class AccoutDrawActivity extends AppCompatActivity {
    /**
     * Read once from the shared Data instance in onCreate; its shop id is the key for every score,
     * account and withdraw request made here.
     */
    private ShopInfo mShopInfo;
    private LinearLayout back;
    /**
     * bcode and bmoney both show the loaded score. The ok handler parses bcode's text as the upper
     * limit for the amount, so bcode matters beyond display.
     */
    private TextView body, zfb, bank, history, bcode, bmoney;
    private EditText drawMoney, drawPw;
    private ImageView img_zfb, img_bank, getPw;
    private LinearLayout zfb_c, bank_c;
    private Button ok;
    /**
     * The account id sent with a withdrawal. It is null until the default-account request or a
     * list choice sets it. The ok handler treats both null and the empty string as "no account
     * chosen".
     */
    private String mBankid, mZfbid;
    /**
     * Shared by the loading threads. Each of them calls simpleModeShowHandleThread before its
     * request and closeHandleThread in a finally block, so the dialog is closed even after an
     * exception. The withdraw submissions and the score reloads after success do not use it.
     */
    private ProgressDialogEx progressDlgEx;
    /**
     * Created during field initialisation on the thread that builds the activity, so runnables
     * posted to it run on the UI thread. Every view update from a worker thread in this class goes
     * through it.
     */
    private Handler mHandler = new Handler();

    private int drawZfb = 0;// 支付宝传值
    private int drawBank = 0;//银行卡传值
    /**
     * drawZfb and drawBank are 0/1 flags for the two check rows. drawType is 0 when nothing is
     * selected, 1 for bank and 2 for zfb. It is passed unchanged to withdraw, and 0 makes ok
     * refuse to submit.
     */
    private int drawType = 0;

    /**
     * Wires every view and listener first. Then it starts the score thread, the default-account
     * thread and getExplain, whose results can arrive in any order.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accout_draw);
        progressDlgEx = new ProgressDialogEx(this, mHandler);
        // Taken before any listener or thread can run, so all later requests see a value. It is
        // not read again if the shared instance changes afterwards.
        mShopInfo = Data.getInstance().shopInfo;
        back = (LinearLayout) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AccoutDrawActivity.this.finish();
            }
        });
        body = (TextView) findViewById(R.id.body);
        drawMoney = (EditText) findViewById(R.id.drawMoney);
        Data.setNumPoint(drawMoney);
        history = (TextView) findViewById(R.id.history);
        history.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AccoutDrawActivity.this, WithDrawNewsActivity.class);
                startActivity(intent);
            }
        });
        drawPw = (EditText) findViewById(R.id.drawPw);
        getPw = (ImageView) findViewById(R.id.getPw);
        getPw.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AccoutDrawActivity.this, AlterPayPwActivity.class);
                startActivity(intent);
            }
        });
        zfb_c = (LinearLayout) findViewById(R.id.zfb_c);
        img_zfb = (ImageView) findViewById(R.id.img_zfb);
        // The listener refers to img_bank, which is only looked up a few lines below. That works
        // because a click can only be handled after onCreate has returned.
        zfb_c.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Selecting zfb also clears the bank icon and flag, so only one option is ever on.
                // Example: tap bank (drawType 1), then zfb: drawType becomes 2 and drawBank
                // returns to 0. Tapping zfb again sets drawType to 0, which ok rejects.
                if (drawZfb == 0) {
                    img_zfb.setImageResource(R.mipmap.yuedu1);
                    drawZfb = 1;
                    drawType = 2;
                    img_bank.setImageResource(R.mipmap.log_soff);
                    drawBank = 0;
                } else {
                    img_zfb.setImageResource(R.mipmap.log_soff);
                    drawZfb = 0;
                    drawType = 0;
                }
            }
        });
        bank_c = (LinearLayout) findViewById(R.id.bank_c);
        img_bank = (ImageView) findViewById(R.id.img_bank);
        bank_c.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Mirrors the zfb row: turning bank on forces zfb off, and tapping again turns
                // bank off and resets drawType to 0.
                if (drawBank == 0) {
                    img_bank.setImageResource(R.mipmap.yuedu1);
                    drawBank = 1;
                    drawType = 1;
                    img_zfb.setImageResource(R.mipmap.log_soff);
                    drawZfb = 0;
                } else {
                    img_bank.setImageResource(R.mipmap.log_soff);
                    drawBank = 0;
                    drawType = 0;
                }
            }
        });
        bcode = (TextView) findViewById(R.id.bcode);
        bmoney = (TextView) findViewById(R.id.bmoney);
        zfb = (TextView) findViewById(R.id.zfb);
        zfb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The account list is fetched on a new thread because Android forbids network work
                // on the main thread. The click itself returns at once.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            progressDlgEx.simpleModeShowHandleThread();

                            // Unlike the bank list request, the response code is not checked here
                            // before the JSON is parsed into the list.
                            JSONObject jsonData = BaseDataService.getZfbCard(mShopInfo.getShopId(), String.valueOf(9999), "1");
                            final List<ZFB> getzfblist = DataParser.getzfblist(jsonData);
                            // The list dialog touches views, so it is built on the UI thread
                            // through mHandler rather than on this worker. It is not shown once
                            // the screen is finishing, for example after back was pressed.
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (!isFinishing()) {
                                        showZfbDialog(getzfblist);
                                    }
                                }
                            });


                        } catch (NetConnectionException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {
                            // Runs whether the request succeeded or threw. On a network or JSON
                            // error only the progress dialog closes, and no message is shown.
                            progressDlgEx.closeHandleThread();
                        }
                    }
                }).start();
            }
        });

        bank = (TextView) findViewById(R.id.bank);
        bank.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            progressDlgEx.simpleModeShowHandleThread();
                            JSONObject jsonData = BaseDataService.getListBankCard(mShopInfo.getShopId(), String.valueOf(9999), "1");
                            // Only code 100 leads to the list dialog. Any other code just closes
                            // the progress dialog, with nothing shown.
                            if (jsonData.getInt("code") == 100) {
                                final List<Bank> getuserbanklist = DataParser.getuserbanklist(jsonData);
                                mHandler.post(new Runnable() {

                                    @Override
                                    public void run() {
                                        // As with the zfb list, nothing is shown once the
                                        // screen is finishing.
                                        if (!isFinishing()) {
                                            showBankDialog(getuserbanklist);
                                        }
                                    }
                                });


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
        });
        // 获取积分即可用余额
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    progressDlgEx.simpleModeShowHandleThread();
                    JSONObject jsonData = BaseDataService.getScore(mShopInfo.getShopId());
                    if (jsonData.getInt("code") == 100) {

                        double score = jsonData.getDouble("score");
                        // The score is also stored in the shared Data instance before the views
                        // are updated. When the code is not 100, neither the views nor the stored
                        // score change.
                        Data.getInstance().score = score;
                        mHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                bcode.setText(score + "");
                                bmoney.setText(score + "");
                            }
                        });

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
        // 获取用户默认的收款帐号
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    progressDlgEx.simpleModeShowHandleThread();
                    // Fetches the default receiving accounts for both kinds in one response. They
                    // preselect mBankid and mZfbid so the user can submit without opening a list.
                    JSONObject jsonData = BaseDataService.getDefBank(mShopInfo.getShopId());
                    if (jsonData.getInt("code") == 100) {
                        // The response is parsed inside a runnable that already runs on the UI
                        // thread. The fields and labels are then set in a second posted runnable,
                        // one message later.
                        mHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                final Def def = DataParser.getDef(jsonData);
                                mHandler.post(new Runnable() {

                                    @Override
                                    public void run() {
                                        mBankid = def.getBankid();
                                        // An empty id leaves the label text unchanged but still
                                        // stores "" in mBankid, which ok treats as no bank account
                                        // chosen. The zfb branch below behaves the same way.
                                        if (!"".equals(mBankid)) {
                                            bank.setText(def.getBank());
                                        }
                                        mZfbid = def.getZfbid();
                                        if (!"".equals(mZfbid)) {
                                            zfb.setText(def.getZfb());
                                        }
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
                    progressDlgEx.closeHandleThread();
                }
            }
        }).start();
        // 获取提现说明
        getExplain();
        ok = (Button) findViewById(R.id.ok);
        // Checks run in a fixed order, and the first one that fails shows a toast and stops:
        // amount present, amount not above bcode, password present, drawType non-zero, and an id
        // for the chosen kind. Only then does a thread start.
        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!"".equals(drawMoney.getText().toString().trim())) {
                    // Both texts are parsed as doubles and compared strictly. Example: with bcode
                    // "50.0", an amount of "60" is rejected, while "50" passes, since only a
                    // greater amount fails.
                    if (new Double(drawMoney.getText().toString().trim()) > new Double(bcode.getText()
                            .toString().trim())) {
                        Toast.makeText(AccoutDrawActivity.this, "金额数据不对，请重新输入！", Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        if (!"".equals(drawPw.getText().toString().trim())) {
                            if (drawType == 0) {
                                Toast.makeText(AccoutDrawActivity.this, "请输入提现方式！",
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                // Amount and password are captured on the UI thread at press time.
                                // The submission threads and the confirm dialog's listener use
                                // these copies.
                                final String price = drawMoney.getText().toString().trim();
                                final String PayPwd = drawPw.getText().toString().trim();
                                // drawType 1 takes the bank path, which asks for the fee first and
                                // requires confirmation. Any other non-zero value falls to the zfb
                                // branch, which submits directly.
                                if (drawType == 1) {// 标志是银行卡
                                    if (mBankid != null && !"".equals(mBankid)) {
                                        new Thread(new Runnable() {

                                            @Override
                                            public void run() {
                                                progressDlgEx.simpleModeShowHandleThread();
                                                try {
                                                    // 接口 1 ：获取提现手续费等信息
                                                    String drawMoneyStr = drawMoney.getText().toString()
                                                            .trim();
                                                    // First step of the bank path: it asks the service
                                                    // for the credited amount and the fee for the
                                                    // entered amount. Nothing is submitted until the
                                                    // user confirms the dialog built from this reply.
                                                    JSONObject jsonData = BaseDataService.getWithdrawValue("2",
                                                            drawMoneyStr);
                                                    if (jsonData.getInt("code") == 100) {
                                                        // real and sub are shown as they are in the confirm
                                                        // message. The amount actually submitted later is
                                                        // still price, not real.
                                                        final double real = jsonData.getDouble("real");// 实际到账
                                                        final double sub = jsonData.getDouble("sub");// 提现手续费
                                                        mHandler.post(new Runnable() {

                                                            @Override
                                                            public void run() {// 需要弹出对话框：显示到账和手续费
                                                                // The dialog cannot be closed by the back key, so
                                                                // the user must choose 确定 or 取消. The null negative
                                                                // listener just lets 取消 dismiss it without
                                                                // submitting.
                                                                new AlertDialog.Builder(AccoutDrawActivity.this)
                                                                        .setTitle("确定要申请提现？")
                                                                        .setMessage(
                                                                                "实际到账：" + real + ",手续费：" + sub)
                                                                        .setCancelable(false)// 是否可用取消按钮退出
                                                                        .setPositiveButton("确定",
                                                                                new DialogInterface.OnClickListener() {
                                                                                    @Override
                                                                                    public void onClick(
                                                                                            DialogInterface dialogInterface,
                                                                                            int which) {// 确定
                                                                                        // The confirm button's listener runs on the UI
                                                                                        // thread, so the submission goes to a new thread.
                                                                                        // The progress dialog from the fee query has already
                                                                                        // been closed by then.
                                                                                        new Thread(new Runnable() {

                                                                                            @Override
                                                                                            public void run() {
                                                                                                try {
                                                                                                    // 接口2：提交提现申请
                                                                                                    JSONObject jsonData = BaseDataService.withdraw(
                                                                                                            mShopInfo.getShopId(),
                                                                                                            price,
                                                                                                            drawType,
                                                                                                            mBankid,
                                                                                                            PayPwd);
                                                                                                    // Code 100 shows the success message, clears both
                                                                                                    // fields and reloads the score. Code 103 shows a
                                                                                                    // password-error message and clears only the
                                                                                                    // password. Any other code shows a busy message and
                                                                                                    // closes the screen.
                                                                                                    int code = jsonData.getInt("code");
                                                                                                    if (code == 100) {
                                                                                                        DialogUtils.showPopMsgInHandleThread(
                                                                                                                AccoutDrawActivity.this,
                                                                                                                mHandler,
                                                                                                                "提现已保存，请等待审核！");
                                                                                                        mHandler.post(new Runnable() {

                                                                                                            @Override
                                                                                                            public void run() {
                                                                                                                drawMoney.setText("");    //提现金额
                                                                                                                drawPw.setText("");        //支付密码
                                                                                                                // 提现成功后，重新获取可用余额
                                                                                                                new Thread(new Runnable() {
                                                                                                                    @Override
                                                                                                                    public void run() {
                                                                                                                        try {
                                                                                                                            JSONObject jsonData = BaseDataService.getScore(mShopInfo.getShopId());
                                                                                                                            if (jsonData.getInt("code") == 100) {

                                                                                                                                final double score = jsonData.getDouble("score");
                                                                                                                                Data.getInstance().score = score;
                                                                                                                                mHandler.post(new Runnable() {

                                                                                                                                    @Override
                                                                                                                                    public void run() {
                                                                                                                                        bcode.setText(score + "");
                                                                                                                                        bmoney.setText(score + "");
                                                                                                                                    }
                                                                                                                                });

                                                                                                                            }

                                                                                                                        } catch (NetConnectionException e) {
                                                                                                                            e.printStackTrace();
                                                                                                                        } catch (JSONException e) {
                                                                                                                            e.printStackTrace();
                                                                                                                        }
                                                                                                                    }
                                                                                                                }).start();
                                                                                                            }
                                                                                                        });
                                                                                                    } else if (code == 103) {
                                                                                                        DialogUtils.showPopMsgInHandleThread(
                                                                                                                AccoutDrawActivity.this,
                                                                                                                mHandler,
                                                                                                                "密码错误，请重新输入！");
                                                                                                        mHandler.post(new Runnable() {

                                                                                                            @Override
                                                                                                            public void run() {
                                                                                                                drawPw.setText("");
                                                                                                            }
                                                                                                        });
                                                                                                    } else {
                                                                                                        DialogUtils.showPopMsgInHandleThread(
                                                                                                                AccoutDrawActivity.this,
                                                                                                                mHandler,
                                                                                                                "系统繁忙，稍后再试！");
                                                                                                        // On the bank path an unexpected code ends the
                                                                                                        // screen right after the message is requested. The
                                                                                                        // zfb path below stays open in the same case.
                                                                                                        finish();
                                                                                                    }
                                                                                                } catch (NetConnectionException e) {
                                                                                                    e.printStackTrace();
                                                                                                    // Network and JSON failures during submission show
                                                                                                    // the busy message but keep the screen and the
                                                                                                    // entered values, so the user can try again.
                                                                                                    DialogUtils.showPopMsgInHandleThread(AccoutDrawActivity.this, mHandler, "系统繁忙，稍后再试！");
                                                                                                } catch (JSONException e) {
                                                                                                    e.printStackTrace();
                                                                                                    DialogUtils.showPopMsgInHandleThread(AccoutDrawActivity.this, mHandler, "系统繁忙，稍后再试！");
                                                                                                }
                                                                                            }
                                                                                        }).start();
                                                                                    }
                                                                                }).setNegativeButton("取消", null)// 取消
                                                                        .show();// 显示
                                                            }
                                                        });

                                                    } else {
                                                        // If the fee query returns a code other than 100,
                                                        // the confirm dialog never appears, and the screen
                                                        // shows a message and finishes.
                                                        DialogUtils.showPopMsgInHandleThread(
                                                                AccoutDrawActivity.this,
                                                                mHandler, "抱歉，系统繁忙！");
                                                        finish();
                                                    }
                                                } catch (NetConnectionException e) {
                                                    e.printStackTrace();
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                } finally {
                                                    // Closes the progress dialog once the fee query
                                                    // ends. This happens before the user answers the
                                                    // confirm dialog, so the wait for a decision shows
                                                    // no progress.
                                                    progressDlgEx.closeHandleThread();
                                                }

                                            }
                                        }).start();

                                    } else {
                                        Toast.makeText(AccoutDrawActivity.this, "您尚未选择银行卡账号！", Toast.LENGTH_SHORT).show();

                                    }

                                } else {
                                    if (mZfbid != null && !"".equals(mZfbid)) {// 标志是支付宝

                                        // The zfb path has no fee query and no confirmation. It
                                        // submits at once with drawType 2 and mZfbid, and handles
                                        // codes 100 and 103 the same way as the bank path.
                                        new Thread(new Runnable() {

                                            @Override
                                            public void run() {

                                                try {
                                                    // 提现----支付宝
                                                    JSONObject jsonData = BaseDataService.withdraw(
                                                            mShopInfo.getShopId(), price, drawType, mZfbid, PayPwd);
                                                    int code = jsonData.getInt("code");
                                                    if (code == 100) {
                                                        DialogUtils.showPopMsgInHandleThread(
                                                                AccoutDrawActivity.this,
                                                                mHandler, "提现已保存，请等待审核！");
                                                        mHandler.post(new Runnable() {

                                                            @Override
                                                            public void run() {
                                                                drawMoney.setText("");    //提现金额
                                                                drawPw.setText("");        //支付密码
                                                                // 提现成功后，重新获取可用余额
                                                                new Thread(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        try {
                                                                            JSONObject jsonData = BaseDataService.getScore(mShopInfo.getShopId());
                                                                            if (jsonData.getInt("code") == 100) {

                                                                                final double score = jsonData.getDouble("score");
                                                                                Data.getInstance().score = score;
                                                                                mHandler.post(new Runnable() {

                                                                                    @Override
                                                                                    public void run() {
                                                                                        bcode.setText(score + "");
                                                                                        bmoney.setText(score + "");
                                                                                    }
                                                                                });

                                                                            }

                                                                        } catch (NetConnectionException e) {
                                                                            e.printStackTrace();
                                                                        } catch (JSONException e) {
                                                                            e.printStackTrace();
                                                                        }
                                                                    }
                                                                }).start();
                                                            }
                                                        });
                                                    } else if (code == 103) {
                                                        DialogUtils.showPopMsgInHandleThread(
                                                                AccoutDrawActivity.this,
                                                                mHandler, "密码错误，请重新输入！");
                                                        mHandler.post(new Runnable() {

                                                            @Override
                                                            public void run() {
                                                                drawPw.setText("");
                                                            }
                                                        });
                                                    } else {
                                                        // Here an unexpected code only shows the busy
                                                        // message. The screen stays open, unlike the bank
                                                        // path, which calls finish.
                                                        DialogUtils.showPopMsgInHandleThread(
                                                                AccoutDrawActivity.this,
                                                                mHandler, "系统繁忙，稍后再试！");
                                                    }
                                                } catch (NetConnectionException e) {
                                                    e.printStackTrace();
                                                    DialogUtils.showPopMsgInHandleThread(AccoutDrawActivity.this, mHandler, "系统繁忙，稍后再试！");
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                    DialogUtils.showPopMsgInHandleThread(AccoutDrawActivity.this, mHandler, "系统繁忙，稍后再试！");
                                                }
                                            }
                                        }).start();

                                    } else {
                                        Toast.makeText(AccoutDrawActivity.this, "您尚未选择支付宝账号！", Toast.LENGTH_SHORT).show();
                                    }

                                }
                            }
                        } else {
                            Toast.makeText(AccoutDrawActivity.this, "请输入二级密码！",
                                    Toast.LENGTH_SHORT).show();
                        }

                    }

                } else {
                    Toast.makeText(AccoutDrawActivity.this, "请输入提现金额！",
                            Toast.LENGTH_SHORT).show();

                }

            }
        });
    }

    /**
     * Must run on the UI thread; the only shown caller posts it through mHandler after checking
     * isFinishing. It builds a non-cancelable dialog with a custom title and a ListView backed by
     * ZFBAdapter, so it closes only through a row tap or 取消. A row tap stores the row's id in
     * mZfbid and shows "realName/zfb" in the zfb label. It does not change drawType, so the zfb
     * row must still be selected separately before ok will use this account.
     */
    private void showZfbDialog(final List<ZFB> zfbList) {
        final android.app.AlertDialog builder = new android.app.AlertDialog.Builder(this).create();
        View titleView = getLayoutInflater().inflate(R.layout.custom_title_view, null);
        TextView title = (TextView) titleView.findViewById(R.id.tv_title);
        title.setText("请选择支付宝账号");
        builder.setCustomTitle(titleView);
        builder.setCancelable(false);
        ListView listView = new ListView(AccoutDrawActivity.this);
        ZFBAdapter adapter = new ZFBAdapter(zfbList);
        listView.setAdapter(adapter);
        builder.setView(listView);
        // The listener is empty because AlertDialog buttons dismiss the dialog on their own.
        // Cancelling leaves mZfbid and the label unchanged.
        builder.setButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked position is used as an index straight into the list passed in. The
                // stored id is what the next zfb submission sends.
                ZFB zfbs = zfbList.get(position);
                mZfbid = zfbs.getId();
                zfb.setText(zfbs.getRealName() + "/" + zfbs.getZfb());
                // The dialog is dismissed by hand because a list item tap, unlike a dialog button,
                // does not close an AlertDialog.
                builder.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Bank counterpart of showZfbDialog, backed by BankAdapter and called the same way from a
     * posted runnable. A row tap stores the id in mBankid and shows "bankName/bank". It does not
     * select the bank option, so drawType must still be set to 1 with the bank_c row.
     */
    private void showBankDialog(final List<Bank> bankList) {
        final android.app.AlertDialog builder = new android.app.AlertDialog.Builder(this).create();
        View titleView = getLayoutInflater().inflate(R.layout.custom_title_view, null);
        builder.setCustomTitle(titleView);
        builder.setCancelable(false);
        ((TextView) titleView.findViewById(R.id.tv_title)).setText("请选择银行卡");
        ListView listView = new ListView(AccoutDrawActivity.this);
        BankAdapter adapter = new BankAdapter(bankList);
        listView.setAdapter(adapter);
        builder.setView(listView);
        builder.setButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes bankList directly. The next bank submission sends the id
                // stored here, not the default account's id.
                Bank banks = bankList.get(position);
                mBankid = banks.getId();
                bank.setText(banks.getBankName() + "/" + banks.getBank());
                builder.dismiss();
            }
        });
        builder.show();
    }


    // 获取提现说明
    private void getExplain() {
        // Loads three explanation strings and joins them with newlines into body. Example: "A",
        // "B" and "C" become "A\nB\nC". A code other than 100, or a missing key (which throws
        // JSONException), leaves body with its layout text.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    progressDlgEx.simpleModeShowHandleThread();
                    JSONObject jsonData = BaseDataService.getExplain();
                    if (jsonData.getInt("code") == 100) {

                        final String wirthdrawExplain1 = jsonData.getString("wirthdrawExplain1");// 提现说明1
                        final String wirthdrawExplain2 = jsonData.getString("wirthdrawExplain2");// 提现说明2
                        final String wirthdrawExplain3 = jsonData.getString("wirthdrawExplain3");// 提现说明3
                        mHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                body.setText(wirthdrawExplain1 + "\n" + wirthdrawExplain2 + "\n" + wirthdrawExplain3);
                            }
                        });
                    }

                } catch (NetConnectionException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // Closes the progress dialog that this request opened, even on failure.
                    // Because the loading threads share one ProgressDialogEx, each of them both
                    // opens and closes it.
                    progressDlgEx.closeHandleThread();
                }
            }
        }).start();
    }

}
