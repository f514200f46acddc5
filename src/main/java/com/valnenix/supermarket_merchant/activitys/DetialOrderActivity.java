/*
 * Loads one order from the server by the order number passed in the launching Intent, shows it,
 * and offers the actions its state allows. onCreate binds the views and starts a worker thread
 * that calls BaseDataService.getOrderdata, then posts a Runnable to mHandler that fills the goods
 * rows, order details and a state label. In state 2 the ok button opens a CustomDialog: the
 * merchant picks a carrier from an ExpressDialog, which is loaded on a second worker thread and
 * stored in mExpress, and enters a tracking number before setSendItem is sent. In state 7 the
 * return reason is shown and the merchant can confirm the return through setRefunds. Every network
 * call runs on its own worker thread, and the views filled from the order and carrier responses
 * are posted back through mHandler.
 */
package com.valnenix.supermarket_merchant.activitys;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valnenix.supermarket_merchant.R;
import com.valnenix.supermarket_merchant.bean.Express;
import com.valnenix.supermarket_merchant.bean.Goods;
import com.valnenix.supermarket_merchant.config.Define;
import com.valnenix.supermarket_merchant.custom.CustomDialog;
import com.valnenix.supermarket_merchant.data.BaseDataService;
import com.valnenix.supermarket_merchant.exception.NetConnectionException;
import com.valnenix.supermarket_merchant.parser.DataParser;
import com.valnenix.supermarket_merchant.utils.ui.DialogUtils;
import com.valnenix.supermarket_merchant.utils.ui.ProgressDialogEx;
import com.valnenix.supermarket_merchant.widget.ExpressDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DetialOrderActivity extends AppCompatActivity {

    private LinearLayout back;

    // 数据类
    private String mOrderNum;
    /**
     * Carrier chosen in ExpressDialog. It stays null until the first pick, and the ship button
     * refuses to proceed while it is null. Being a field, a pick survives closing and reopening
     * the ship dialog within this activity.
     */
    private Express mExpress;
    /**
     * Built while the activity is constructed on the main thread, so it is bound to the main
     * looper; worker threads post their view updates through it.
     */
    private Handler mHandler = new Handler();
    /**
     * Shown at the start of the order load and of the carrier-list load, and closed in the finally
     * block of each, so it goes away on success, on an error code and on an exception.
     */
    private ProgressDialogEx progressDlgEx;

    // 中部商品列表控件
    private LinearLayout goodsView;
    /**
     * Shows the buyer's remark, or the placeholder 暂无 when the remark is an empty string.
     */
    private TextView tv_remark;
    /**
     * Goods count label, filled from the number of parsed goods entries.
     */
    private TextView num;
    private TextView money;
    // 底部货物信息控件
    private TextView orderNum;
    private TextView phone;
    private TextView address;
    private TextView time;
    /**
     * Row holding the return reason. It is hidden in onCreate and shown again only for state 7.
     */
    private LinearLayout type7;
    private TextView reason;
    // 最底部操作状态
    private TextView mState;
    /**
     * Action button whose text and click listener are set only for states 2 and 7; other states
     * leave it as the layout defines it.
     */
    private Button ok;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detial_order);

        // Created before the load thread starts, because that thread shows it as its first step.
        progressDlgEx = new ProgressDialogEx(this,mHandler);

        // 初始化title
        back = (LinearLayout) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // getStringExtra returns null when the extra is absent; the value is passed to
        // getOrderdata without a check.
        mOrderNum = getIntent().getStringExtra("orderNum");

        goodsView = (LinearLayout) findViewById(R.id.goodsView);
        tv_remark = (TextView) findViewById(R.id.tv_remark);

        num = (TextView) findViewById(R.id.num);
        money = (TextView) findViewById(R.id.money);

        orderNum = (TextView) findViewById(R.id.orderNum);
        phone = (TextView) findViewById(R.id.phone);
        address = (TextView) findViewById(R.id.address);
        time = (TextView) findViewById(R.id.time);
        type7 = (LinearLayout) findViewById(R.id.type7);
        reason = (TextView) findViewById(R.id.reason);
        // INVISIBLE keeps the row's space in the layout while hiding it, unlike GONE.
        type7.setVisibility(View.INVISIBLE);

        mState = (TextView) findViewById(R.id.stateOrder);
        ok = (Button) findViewById(R.id.ok);


        // 获取数据
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Declared final so the Runnable posted to mHandler can capture them: they are
                // assigned on this worker thread and read on the main thread.
                final String itemdata,remark,realPay,Num,phones,addresss,createData;
                final int state;
                // This local shadows the reason field, which is why the state 7 branch reaches the
                // TextView as DetialOrderActivity.this.reason.
                final String reason;
                try {
                    // Shown before the blocking request; the finally block closes it whatever the
                    // outcome.
                    progressDlgEx.simpleModeShowHandleThread();
                    JSONObject jsonData = BaseDataService.getOrderdata(mOrderNum);
                    // Only code 100 fills the screen. Any other code leaves the views empty with
                    // no message to the user; a caught exception shows one.
                    if (jsonData.getInt("code") == 100){
                        // Each getString or getInt throws JSONException when its key is missing,
                        // which skips the post entirely and ends in the catch that shows the busy
                        // message.
                        itemdata = jsonData.getString("itemdata");
                        remark = jsonData.getString("remark");
                        realPay = jsonData.getString("realPay");
                        Num = jsonData.getString("orderNum");
                        phones = jsonData.getString("phone");
                        addresss = jsonData.getString("address");
                        createData = jsonData.getString("createData");
                        state = jsonData.getInt("state");
                        // content is read only for state 7, so other states never require that key
                        // and pass an empty reason.
                        String reason1 = "";
                        if (state == 7){
                            reason1 = jsonData.getString("content");
                        }
                        reason = reason1;

                        // View updates must run on the main thread, so the whole fill-in step is
                        // posted rather than run here.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The goods JSON string is parsed on the main thread inside the
                                // posted Runnable.
                                List<Goods> data = DataParser.getItemData(itemdata);

                                // Counts entries, not units: two goods lines with quantities 3 and
                                // 1 give 共2件商品.
                                num.setText("共" + data.size() + "件商品");

                                for (int i = 0;i < data.size();i++){
                                    Goods goods = data.get(i);

                                    LinearLayout view = (LinearLayout) LayoutInflater.from(DetialOrderActivity.this).inflate(R.layout.ordercent_items, null);
                                    ImageView itemIcon = (ImageView) view.findViewById(R.id.itemIcon);
                                    TextView itemName = (TextView) view.findViewById(R.id.itemName);
                                    TextView guiGe = (TextView) view.findViewById(R.id.guiGe);
                                    TextView sellMoney = (TextView) view.findViewById(R.id.sellMoney);
                                    TextView sellNum = (TextView) view.findViewById(R.id.sellNum);
                                    // The image URL is Define.BASEADDR1 followed by the goods'
                                    // icon path; ImageLoader fetches and sets it on its own.
                                    ImageLoader.getInstance().displayImage(Define.BASEADDR1 + goods.getIcon(),itemIcon, Define.getDisplayImageOptions());
                                    itemName.setText(goods.getItemName());
                                    guiGe.setText(goods.getGuige());
                                    // Price and quantity are shown as given, prefixed with ￥ and
                                    // X; for example price 12.5 and quantity 3 read ￥12.5 and X3.
                                    sellMoney.setText("￥" + goods.getPrice());
                                    sellNum.setText("X" + goods.getNum());

                                    goodsView.addView(view);
                                }

                                if ("".equals(remark)) {
                                    tv_remark.setText("暂无");
                                }else {
                                    tv_remark.setText(remark);
                                }
                                money.setText("￥" + realPay);
                                orderNum.setText(Num);
                                phone.setText(phones);
                                address.setText(addresss);
                                time.setText(createData);

                                // Maps the server's state code to a label; a code outside 1 to 8
                                // matches no case and leaves mState and ok as they were.
                                switch (state) {
                                    case 1:
                                        mState.setText("等待买家付款");
                                        break;
                                    case 2:
                                        // Only state 2 offers shipping. Each click on ok builds a
                                        // fresh CustomDialog, while the chosen carrier is kept in
                                        // mExpress.
                                        mState.setText("请确认订单");
                                        ok.setVisibility(View.VISIBLE);
                                        //确认发货
                                        ok.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                final CustomDialog dialog = new CustomDialog(DetialOrderActivity.this);
                                                // This listener fetches the carrier list on a worker
                                                // thread, then opens ExpressDialog on the main
                                                // thread.
                                                dialog.setPost(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        new Thread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                try {
                                                                    progressDlgEx.simpleModeShowHandleThread();
                                                                    JSONObject jsonData = BaseDataService.getExpData();

                                                                    if (jsonData.getInt("code") == 100) {
                                                                        mHandler.post(new Runnable() {
                                                                            @Override
                                                                            public void run() {
                                                                                // The carrier list is parsed from the whole response
                                                                                // object, not from a single field.
                                                                                List<Express> exp = DataParser.getExpData(jsonData);
                                                                                ExpressDialog expressDialog =  new ExpressDialog(DetialOrderActivity.this, exp);
                                                                                expressDialog.show();
                                                                                // The listener is set after show(); a pick stores
                                                                                // the carrier in mExpress and writes its name into
                                                                                // the ship dialog's message.
                                                                                expressDialog.setBankListener(new ExpressDialog.OnBankListener() {
                                                                                    @Override
                                                                                    public void onClick(Express express) {
                                                                                        mExpress = express;
                                                                                        dialog.setMessage(mExpress.getExpressName());
                                                                                    }
                                                                                });
                                                                            }
                                                                        });
                                                                    }else {
                                                                        // An error code shows the busy message and closes
                                                                        // the ship dialog; the merchant has to tap ok again
                                                                        // to retry.
                                                                        DialogUtils.showPopMsgInHandleThread(DetialOrderActivity.this, mHandler, "抱歉，系统繁忙！");
                                                                        dialog.dismiss();
                                                                    }
                                                                } catch (NetConnectionException e) {
                                                                    // Failures of the carrier request are only logged,
                                                                    // with no message to the user; finally still closes
                                                                    // the progress dialog.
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
                                                // Cancelling closes the dialog but leaves mExpress
                                                // set, so a later ship dialog counts the earlier
                                                // pick as chosen.
                                                dialog.setNegativeButton(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        dialog.dismiss();
                                                    }
                                                });
                                                // Checks the carrier first, then the tracking
                                                // number, and shows a toast for whichever is
                                                // missing; only when both are present is a request
                                                // sent.
                                                dialog.setPositiveButton(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        if (mExpress == null) {
                                                            Toast.makeText(DetialOrderActivity.this,"请选择物流公司！",Toast.LENGTH_SHORT).show();
                                                        } else {
                                                            // Both values are read on the main thread at click
                                                            // time, so the worker thread sends what was in place
                                                            // when the merchant confirmed.
                                                            final String expressDeliveryId = mExpress.getExpressDeliveryId();
                                                            final String editMeg = dialog.getEditMeg();
                                                            // Only the exact empty string is rejected; a
                                                            // tracking number of a single space passes this
                                                            // check.
                                                            if (!"".equals(editMeg)) {
                                                                new Thread(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        try {
                                                                            // Num is the order number returned in the order
                                                                            // response, not the mOrderNum extra. No progress
                                                                            // dialog is shown during this call.
                                                                            JSONObject setSendItem = BaseDataService.setSendItem(Num, expressDeliveryId, editMeg);
                                                                            // On success the message is shown, the dialog closed
                                                                            // and the activity finished, returning to the
                                                                            // previous screen.
                                                                            if (setSendItem.getInt("code") == 100) {
                                                                                DialogUtils.showPopMsgInHandleThread(DetialOrderActivity.this,mHandler,"已确认发货！");
                                                                                dialog.dismiss();
                                                                                finish();
                                                                            } else {
                                                                                // An error code closes the dialog; a caught
                                                                                // exception below shows the same message but leaves
                                                                                // the dialog open with its entries.
                                                                                DialogUtils.showPopMsgInHandleThread(DetialOrderActivity.this,mHandler,"抱歉，系统繁忙！");
                                                                                dialog.dismiss();
                                                                            }
                                                                        } catch (NetConnectionException e) {
                                                                            e.printStackTrace();
                                                                            DialogUtils.showPopMsgInHandleThread(DetialOrderActivity.this, mHandler, "抱歉，系统繁忙！");
                                                                        } catch (JSONException e) {
                                                                            e.printStackTrace();
                                                                            DialogUtils.showPopMsgInHandleThread(DetialOrderActivity.this, mHandler, "抱歉，系统繁忙！");
                                                                        }
                                                                    }
                                                                }).start();
                                                            } else {
                                                                Toast.makeText(DetialOrderActivity.this,"请填写快递单号！",Toast.LENGTH_SHORT).show();
                                                            }
                                                        }
                                                    }
                                                });
                                            }
                                        });
                                        break;
                                    // States 3 to 6 and 8 only set a label and do not touch the ok
                                    // button.
                                    case 3:
                                        mState.setText("等待确认收货");
                                        break;
                                    case 4:
                                        mState.setText("等待买家评价");
                                        break;
                                    case 5:
                                        mState.setText("订单已完成");
                                        break;
                                    case 6:
                                        mState.setText("订单已取消");
                                        break;
                                    case 7:
                                        mState.setText("退货审核中");
                                        // Reveals the reason row that onCreate hid.
                                        type7.setVisibility(View.VISIBLE);
                                        // Shows the buyer's reason, taken from the content key
                                        // read earlier for state 7.
                                        DetialOrderActivity.this.reason.setText(reason);
                                        // 确定退货
                                        ok.setVisibility(View.VISIBLE);
                                        // The same button serves state 2 and state 7, so its label
                                        // is changed here for the return action.
                                        ok.setText("确定退货");
                                        ok.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // The confirmation dialog is not cancelable, so only
                                                // its two buttons close it; the cancel button has a
                                                // null listener and just closes it.
                                                new AlertDialog.Builder(DetialOrderActivity.this)
                                                        .setTitle("提示")
                                                        .setMessage("您确定要进行退货？")
                                                        .setCancelable(false)
                                                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                new Thread(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        try {
                                                                            // Sends the order number from the response to
                                                                            // setRefunds on a worker thread, with no progress
                                                                            // dialog shown during the call.
                                                                            JSONObject setOrderReturn = BaseDataService.setRefunds(Num);
                                                                            if (setOrderReturn.getInt("code") == 100) {
                                                                                DialogUtils.showPopMsgInHandleThread(DetialOrderActivity.this, mHandler, "已确认退货！");
                                                                                // Success finishes the activity; an error code or an
                                                                                // exception leaves this screen open so the merchant
                                                                                // can confirm again.
                                                                                finish();
                                                                            } else {
                                                                                DialogUtils.showPopMsgInHandleThread(DetialOrderActivity.this, mHandler, "抱歉，系统繁忙！");
                                                                            }
                                                                        } catch (NetConnectionException e) {
                                                                            e.printStackTrace();
                                                                            DialogUtils.showPopMsgInHandleThread(DetialOrderActivity.this, mHandler, "抱歉，系统繁忙！");
                                                                        } catch (JSONException e) {
                                                                            e.printStackTrace();
                                                                            DialogUtils.showPopMsgInHandleThread(DetialOrderActivity.this, mHandler, "抱歉，系统繁忙！");
                                                                        }
                                                                    }
                                                                }).start();
                                                            }
                                                        }).setNegativeButton("取消", null).show();
                                            }
                                        });
                                        break;
                                    case 8:
                                        mState.setText("已退货");
                                        break;

                                }
                            }
                        });
                    }


                } catch (NetConnectionException e) {
                    // A network failure gets its own message, separate from the busy message used
                    // for a bad response.
                    e.printStackTrace();
                    DialogUtils.showPopMsgInHandleThread(DetialOrderActivity.this, mHandler, "网络连接失败");
                } catch (JSONException e) {
                    e.printStackTrace();
                    DialogUtils.showPopMsgInHandleThread(DetialOrderActivity.this, mHandler, "抱歉，系统繁忙！");
                } finally {
                    // Runs after every path, including a non-100 code that shows nothing else, so
                    // the progress dialog never stays open.
                    progressDlgEx.closeHandleThread();
                }
            }
        }).start();
    }
}
