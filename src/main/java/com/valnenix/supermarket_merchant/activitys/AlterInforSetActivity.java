/*
 * Loads and edits the shop's push notification settings. On create, a worker thread fetches
 * messSet, a comma-separated string whose first and fourth entries set the order and system
 * toggles. The row click listeners are attached only after that load succeeds. Each tap flips
 * state_order or state_system and calls upDataNoticeOn or upDataNoticeOff. Both methods rebuild
 * the four-field string from the two flags and send it through setEditMess. The two flags are
 * shared between the rows: every request sends both, and the worker threads write a flag back when
 * its request fails.
 */
package com.valnenix.supermarket_merchant.activitys;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.valnenix.supermarket_merchant.R;
import com.valnenix.supermarket_merchant.bean.ShopInfo;
import com.valnenix.supermarket_merchant.data.BaseDataService;
import com.valnenix.supermarket_merchant.data.Data;
import com.valnenix.supermarket_merchant.exception.NetConnectionException;
import com.valnenix.supermarket_merchant.utils.ui.DialogUtils;
import com.valnenix.supermarket_merchant.utils.ui.ProgressDialogEx;

import org.json.JSONException;
import org.json.JSONObject;

public class AlterInforSetActivity extends AppCompatActivity {

    //订单推送
    private int state_order = 1;
    //消息推送
    private int state_system = 1;

    private LinearLayout back;
    private ShopInfo mShopInfo;
    private Handler mHandler = new Handler();
    private ProgressDialogEx progressDlgEx;
    private LinearLayout order;
    private ImageView img_order;
    /**
     * mMessSet holds the raw settings string from the server, and mState holds its comma-split
     * parts. Only entries 0 and 3 are read.
     */
    private String mMessSet;
    private String[] mState;
    private LinearLayout system;
    private ImageView img_system;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alter_infor_set);
        // Reads the shop from the shared Data singleton once. Every request here uses its shop id.
        mShopInfo = Data.getInstance().shopInfo;
        progressDlgEx = new ProgressDialogEx(this, mHandler);
        back = (LinearLayout) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //获取消息设置
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    progressDlgEx.simpleModeShowHandleThread();
                    JSONObject jsonData = BaseDataService.getMessSet(mShopInfo.getShopId());
                    int code = jsonData.getInt("code");
                    // For any code other than 100, or on an exception, no listeners are attached,
                    // so taps on the two rows do nothing and the icons stay as the layout draws
                    // them.
                    if (code == 100) {
                        mMessSet = jsonData.getString("messSet");
                        // For example, "1,0,0,1" splits into ["1","0","0","1"]. Index 0 drives the
                        // order toggle and index 3 drives the system toggle.
                        mState = mMessSet.split(",");
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The views are looked up and wired inside the posted runnable, so
                                // this happens on the UI thread only after a successful load.
                                order = (LinearLayout) findViewById(R.id.order);
                                img_order = (ImageView) findViewById(R.id.img_order);
                                // Only the exact string "1" counts as on. Any other value sets the
                                // off icon and a flag of 0.
                                if ("1".equals(mState[0])) {
                                    img_order.setImageResource(R.mipmap.oninfo);
                                    state_order = 1;
                                } else {
                                    img_order.setImageResource(R.mipmap.offinfo);
                                    state_order = 0;
                                }
                                order.setOnClickListener(new View.OnClickListener() {
                                    //点击监听动态修改接口
                                    @Override
                                    public void onClick(View v) {
                                        // The flag is flipped before the request so that the
                                        // request sends the new value. The icon changes only when
                                        // the server accepts it; otherwise the flag flips back.
                                        if (state_order == 1) {
                                            state_order = 0;
                                            upDataNoticeOff(img_order);
                                        } else {
                                            state_order = 1;
                                            upDataNoticeOn(img_order);
                                        }
                                    }
                                });

                                system = (LinearLayout) findViewById(R.id.system);
                                img_system = (ImageView) findViewById(R.id.img_sysytem);
                                // The system flag is read from the fourth entry, matching the last
                                // field of the string that the update methods send.
                                if ("1".equals(mState[3])) {
                                    img_system.setImageResource(R.mipmap.oninfo);
                                    state_system = 1;
                                } else {
                                    img_system.setImageResource(R.mipmap.offinfo);
                                    state_system = 0;
                                }
                                system.setOnClickListener(new View.OnClickListener() {
                                    //点击监听动态修改接口
                                    @Override
                                    public void onClick(View v) {
                                        // Same pattern as the order row: the flag is flipped first
                                        // so the request sends the new value.
                                        if (state_system == 1) {
                                            state_system = 0;
                                            upDataNoticeOff(img_system);
                                        } else {
                                            state_system = 1;
                                            upDataNoticeOn(img_system);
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
    }

    //修改为开
    private void upDataNoticeOn(final ImageView img) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    progressDlgEx.simpleModeShowHandleThread();
                    // Example: order is off and system is on, and the order row is tapped.
                    // state_order is now 1, so the string is "1,0,0,1". The middle two fields are
                    // always sent as 0, whatever was loaded.
                    String submitState = state_order + "," + 0 + "," + 0 + "," + state_system;
                    JSONObject jsonData = BaseDataService.setEditMess(mShopInfo.getShopId(), submitState);
                    int code = jsonData.getInt("code");
                    // Only code 100 switches the icon to on. Any other code, a network failure or
                    // an unreadable answer shows a failure pop message, routed through the handler
                    // from this worker thread, and puts the flag back.
                    if (code == 100) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The icon changes only here, on the UI thread, after code 100.
                                img.setImageResource(R.mipmap.oninfo);
                                Toast.makeText(AlterInforSetActivity.this,"消息设置修改成功！",Toast.LENGTH_SHORT).show();
                            }
                        });
                    } else {
                        DialogUtils.showPopMsgInHandleThread(AlterInforSetActivity.this, mHandler, "抱歉，消息设置失败！");
                        // img is compared by identity with img_order to pick the flag to restore.
                        // A failed switch to on puts that flag back to 0, so it matches the icon
                        // again, which was never changed.
                        if (img == img_order) { state_order = 0; } else { state_system = 0; }
                    }
                } catch (NetConnectionException e) {
                    e.printStackTrace();
                    DialogUtils.showPopMsgInHandleThread(AlterInforSetActivity.this, mHandler, "抱歉，消息设置失败！");
                    if (img == img_order) { state_order = 0; } else { state_system = 0; }
                } catch (JSONException e) {
                    e.printStackTrace();
                    DialogUtils.showPopMsgInHandleThread(AlterInforSetActivity.this, mHandler, "抱歉，消息设置失败！");
                    if (img == img_order) { state_order = 0; } else { state_system = 0; }
                } finally {
                    progressDlgEx.closeHandleThread();
                }
            }
        }).start();
    }

    //修改为关
    private void upDataNoticeOff(final ImageView img) {
        // Same request as upDataNoticeOn. The only difference is that success shows the off icon.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    progressDlgEx.simpleModeShowHandleThread();
                    // 设置字段(1:开启,0:关闭)---订单推送/其他1/其他2/消息推送(保持字段顺序)
                    String submitState = state_order + "," + 0 + "," + 0 + "," + state_system;
                    // Example: both flags start at 1 and the order row is tapped. state_order
                    // becomes 0 before this call, so the request sends "0,0,0,1".
                    JSONObject jsonData = BaseDataService.setEditMess(mShopInfo.getShopId(), submitState);
                    int code = jsonData.getInt("code");
                    if (code == 100) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                img.setImageResource(R.mipmap.offinfo);
                                Toast.makeText(AlterInforSetActivity.this,"消息设置修改成功！",Toast.LENGTH_SHORT).show();
                            }
                        });
                    } else {
                        DialogUtils.showPopMsgInHandleThread(AlterInforSetActivity.this, mHandler, "抱歉，消息设置失败！");
                        // A failed switch to off restores the flag to 1 for the row identified by
                        // img. The icon still shows on, so the two agree again.
                        if (img == img_order) { state_order = 1; } else { state_system = 1; }
                    }
                } catch (NetConnectionException e) {
                    e.printStackTrace();
                    DialogUtils.showPopMsgInHandleThread(AlterInforSetActivity.this, mHandler, "抱歉，消息设置失败！");
                    if (img == img_order) { state_order = 1; } else { state_system = 1; }
                } catch (JSONException e) {
                    e.printStackTrace();
                    DialogUtils.showPopMsgInHandleThread(AlterInforSetActivity.this, mHandler, "抱歉，消息设置失败！");
                    if (img == img_order) { state_order = 1; } else { state_system = 1; }
                } finally {
                    // The finally block closes the spinner whether the update succeeds, returns
                    // another code or throws.
                    progressDlgEx.closeHandleThread();

                }
            }
        }).start();
    }
}
