/*
 * Looks up how many units of one item were sold, either on a single day or across a date range.
 * The item name, the todayNum text and the item id come from the launching intent, and the shop id
 * comes from Data.getInstance().shopInfo. The date fields start from the current date: single-day
 * and range-end show today, and range-start shows seven days earlier, worked out by hand across
 * month ends. TimeDialog can change any of these dates. Each search button joins its fields into
 * "y-m-d" strings and calls BaseDataService.getSellNumdetail on a new thread. It posts the
 * returned sellNum to the matching TextView through mHandler, or shows a failure popup.
 */
package com.valnenix.supermarket_merchant.activitys;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnenix.supermarket_merchant.R;
import com.valnenix.supermarket_merchant.bean.ShopInfo;
import com.valnenix.supermarket_merchant.data.BaseDataService;
import com.valnenix.supermarket_merchant.data.Data;
import com.valnenix.supermarket_merchant.exception.NetConnectionException;
import com.valnenix.supermarket_merchant.utils.TimeDialog;
import com.valnenix.supermarket_merchant.utils.ui.DialogUtils;
import com.valnenix.supermarket_merchant.utils.ui.ProgressDialogEx;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品售出查询
 */
public class GoodsSellSearchActivity extends AppCompatActivity {

    private LinearLayout back;
    private TextView title;

    // 获取当前日期
    private Calendar c = Calendar.getInstance();
    // 当前年份，月份，日
    private int mYear, mMonth, mDay;

    /**
     * Shows the todayNum string from the intent exactly as received.
     */
    private TextView BCode;

    // 按日查询 年
    private TextView day_y;
    // 按日查询 月
    private TextView day_m;
    // 按日查询 日
    private TextView day_d;
    private LinearLayout day;
    // 按日查询数量
    private TextView day_num;
    // 按日查询按钮
    private Button day_search;

    // 按时间段查询 年
    private TextView time_y1;
    // 按时间段查询 月
    private TextView time_m1;
    // 按时间段查询 日
    private TextView time_d1;
    // 按时间段查询 开始日期
    private LinearLayout time1;

    // 按时间段查询 年
    private TextView time_y2;
    // 按时间段查询 月
    private TextView time_m2;
    // 按时间段查询 日
    private TextView time_d2;
    // 按时间段查询 结束日期
    private LinearLayout time2;
    // 按时间段查询 查询按钮
    private Button time_search;
    // 按时间段查询 数量
    private TextView time_num;

    // 当前商铺信息
    private ShopInfo mShopInfo;

    //线程通信
    private Handler mHandler = new Handler();
    //进度框
    private ProgressDialogEx progressDlgEx;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_sell_search);

        // The progress dialog is bound to mHandler so it can be shown and closed from worker
        // threads.
        progressDlgEx = new ProgressDialogEx(this, mHandler);

        // 当前商铺信息
        mShopInfo = Data.getInstance().shopInfo;

        // 返回
        back = (LinearLayout) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // 商品名称
        title = (TextView) findViewById(R.id.title);
        // 当前商品名称
        String name = getIntent().getStringExtra("name");
        String todayNum = getIntent().getStringExtra("todayNum");
        // 当前商品ID
        final String itemId = getIntent().getStringExtra("itemId");
        title.setText(name);

        BCode = (TextView) findViewById(R.id.BCode);
        BCode.setText(todayNum);


        // 按日查询数量
        day_num = (TextView) findViewById(R.id.day_num);
        // 按时间段查询数量
        time_num = (TextView) findViewById(R.id.time_num);

        // Calendar.MONTH is zero-based, so adding 1 gives the 1..12 value shown in the fields and
        // used in the date math below.
        mYear = c.get(Calendar.YEAR); // 获取当前年份
        mMonth = c.get(Calendar.MONTH) + 1;// 获取当前月份
        mDay = c.get(Calendar.DAY_OF_MONTH);// 获取当日期
        // 按日查询 年
        day_y = (TextView) findViewById(R.id.day_y);
        // 按日查询 月
        day_m = (TextView) findViewById(R.id.day_m);
        // 按日查询 日
        day_d = (TextView) findViewById(R.id.day_d);
        // 按日查询
        day = (LinearLayout) findViewById(R.id.day);
        // Values are written without zero padding, so month 3 and day 5 appear as "3" and "5". The
        // query string is then "…-3-5".
        day_y.setText(mYear + "");
        day_m.setText(mMonth + "");
        day_d.setText(mDay + "");
        // Each tap opens a fresh TimeDialog. The listener is attached after show(), and the picked
        // year, month and day strings replace the three fields as given.
        day.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TimeDialog timeDialog = new TimeDialog(GoodsSellSearchActivity.this);
                timeDialog.show();
                timeDialog.setTimeListener(new TimeDialog.OnBirthListener() {
                    @Override
                    public void onClick(String year, String month, String day) {
                        // 按日查询 年
                        day_y.setText(year);
                        // 按日查询 月
                        day_m.setText(month);
                        // 按日查询 日
                        day_d.setText(day);
                    }
                });
            }
        });
        // 查询按钮
        day_search = (Button) findViewById(R.id.day_search);
        day_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The query is a network call, so it runs on a new thread. Each tap starts its own
                // thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The finally block below closes the dialog whether the call succeeds,
                            // returns a non-100 code or throws.
                            progressDlgEx.simpleModeShowHandleThread();
                            // 开始时间
                            String startTime = day_y.getText().toString().trim() + "-" + day_m.getText().toString().trim() + "-" + day_d.getText().toString().trim();
                            // 结束时间
                            String endTime = "";
                            // The single-day search passes an empty endTime, while the range
                            // search passes a second date.
                            JSONObject jsonData = BaseDataService.getSellNumdetail(itemId, mShopInfo.getShopId(), startTime, endTime);
                            // 成功
                            if (jsonData.getInt("code") == 100) {

                                // sellNum is read on the worker thread and made final so the
                                // posted Runnable can set it on the UI thread.
                                final int sellNum = jsonData.getInt("sellNum");
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        day_num.setText(sellNum + "");

                                    }
                                });
                            } else {
                                // Any code other than 100 shows the same failure popup as the
                                // network and JSON exceptions.
                                DialogUtils.showPopMsgInHandleThread(GoodsSellSearchActivity.this, mHandler, "抱歉，查询失败！");
                            }
                        } catch (NetConnectionException e) {
                            e.printStackTrace();
                            DialogUtils.showPopMsgInHandleThread(GoodsSellSearchActivity.this, mHandler, "抱歉，查询失败！");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            DialogUtils.showPopMsgInHandleThread(GoodsSellSearchActivity.this, mHandler, "抱歉，查询失败！");
                        } finally {
                            progressDlgEx.closeHandleThread();
                        }
                    }
                }).start();
            }
        });

        // 按时间段查询 年
        time_y1 = (TextView) findViewById(R.id.time_y1);
        // 按时间段查询 月
        time_m1 = (TextView) findViewById(R.id.time_m1);
        // 按时间段查询 日
        time_d1 = (TextView) findViewById(R.id.time_d1);


        // 开始日期默认为七天前
        if (c.get(Calendar.DAY_OF_MONTH) - 7 > 0) {
            // When today's day is above 7, the start stays in the same month. For example, day 20
            // gives a start of day 13.
            time_y1.setText(mYear + "");
            time_m1.setText(mMonth + "");
            time_d1.setText((mDay - 7) + "");
        } else {
            // Otherwise, days is how far back into the previous month the start falls, counted
            // from that month's last day. For example, day 3 gives days = 4, so a 31-day previous
            // month yields day 27. Day 7 gives days = 0, which is the last day of the previous
            // month.
            int days = 7 - c.get(Calendar.DAY_OF_MONTH);
            // In January the previous month is December of the year before, which always has 31
            // days.
            if ((mMonth - 1) == 0) {
                time_y1.setText((c.get(Calendar.YEAR) - 1) + "");
                time_m1.setText("12");
                time_d1.setText((31 - days) + "");
            } else {
                time_y1.setText(mYear + "");
                // Each case sets the previous month's number and subtracts days from that month's
                // length: 31, 30, or 28/29 for February.
                switch (mMonth - 1) {
                    case 1:
                        time_m1.setText("1");
                        time_d1.setText((31 - days) + "");
                        break;
                    case 2:
                        // February gets 29 days when the year is divisible by 4 and not by 100;
                        // otherwise it gets 28.
                        if (c.get(Calendar.YEAR) % 4 == 0 && c.get(Calendar.YEAR) % 100 != 0) {
                            time_d1.setText((29 - days) + "");
                        } else {
                            time_d1.setText((28 - days) + "");
                        }
                        time_m1.setText("2");
                        break;
                    case 3:
                        time_m1.setText("3");
                        time_d1.setText((31 - days) + "");
                        break;
                    case 4:
                        time_m1.setText("4");
                        time_d1.setText((30 - days) + "");
                        break;
                    case 5:
                        time_m1.setText("5");
                        time_d1.setText((31 - days) + "");
                        break;
                    case 6:
                        time_m1.setText("6");
                        time_d1.setText((30 - days) + "");
                        break;
                    case 7:
                        time_m1.setText("7");
                        time_d1.setText((31 - days) + "");
                        break;
                    case 8:
                        time_m1.setText("8");
                        time_d1.setText((31 - days) + "");
                        break;
                    case 9:
                        time_m1.setText("9");
                        time_d1.setText((30 - days) + "");
                        break;
                    case 10:
                        time_m1.setText("10");
                        time_d1.setText((31 - days) + "");
                        break;
                    case 11:
                        time_m1.setText("11");
                        time_d1.setText((30 - days) + "");
                        break;
                }
            }
        }
        // 按时间段查询 开始日期
        time1 = (LinearLayout) findViewById(R.id.time1);
        // Picking a date here overwrites only the range-start fields, replacing the
        // seven-days-earlier default.
        time1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TimeDialog timeDialog = new TimeDialog(GoodsSellSearchActivity.this);
                timeDialog.show();
                timeDialog.setTimeListener(new TimeDialog.OnBirthListener() {
                    @Override
                    public void onClick(String year, String month, String day) {
                        // 按时间段查询 年
                        time_y1.setText(year);
                        // 按时间段查询 月
                        time_m1.setText(month);
                        // 按时间段查询 日
                        time_d1.setText(day);
                    }
                });
            }
        });


        // 按时间段查询 年
        time_y2 = (TextView) findViewById(R.id.time_y2);
        // 按时间段查询 月
        time_m2 = (TextView) findViewById(R.id.time_m2);
        // 按时间段查询 日
        time_d2 = (TextView) findViewById(R.id.time_d2);
        // 按时间段查询 结束日期
        time2 = (LinearLayout) findViewById(R.id.time2);
        // The range end defaults to today, the same value the single-day fields start with.
        time_y2.setText(mYear + "");
        time_m2.setText(mMonth + "");
        time_d2.setText(mDay + "");
        // Works like the start picker, but writes to the three range-end fields.
        time2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TimeDialog timeDialog = new TimeDialog(GoodsSellSearchActivity.this);
                timeDialog.show();
                timeDialog.setTimeListener(new TimeDialog.OnBirthListener() {
                    @Override
                    public void onClick(String year, String month, String day) {
                        // 按时间段查询 年
                        time_y2.setText(year);
                        // 按时间段查询 月
                        time_m2.setText(month);
                        // 按时间段查询 日
                        time_d2.setText(day);
                    }
                });
            }
        });
        // 按时间段查询 查询按钮
        time_search = (Button) findViewById(R.id.time_search);
        // Works like the single-day search, but sends both a start and an end string built from
        // the six range fields. Its result goes to time_num.
        time_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            progressDlgEx.simpleModeShowHandleThread();
                            // 开始时间
                            String startTime = time_y1.getText().toString().trim() + "-" + time_m1.getText().toString().trim() + "-" + time_d1.getText().toString().trim();
                            // 结束时间
                            String endTime = time_y2.getText().toString().trim() + "-" + time_m2.getText().toString().trim() + "-" + time_d2.getText().toString().trim();
                            JSONObject jsonData = BaseDataService.getSellNumdetail(itemId, mShopInfo.getShopId(), startTime, endTime);
                            // 成功
                            if (jsonData.getInt("code") == 100) {
                                // The count is posted to time_num, so the range result and the
                                // single-day result stay in separate fields.
                                final int sellNum = jsonData.getInt("sellNum");
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        time_num.setText(sellNum + "");
                                    }
                                });
                            } else {
                                DialogUtils.showPopMsgInHandleThread(GoodsSellSearchActivity.this, mHandler, "抱歉，查询失败！");
                            }
                        } catch (NetConnectionException e) {
                            e.printStackTrace();
                            DialogUtils.showPopMsgInHandleThread(GoodsSellSearchActivity.this, mHandler, "抱歉，查询失败！");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            DialogUtils.showPopMsgInHandleThread(GoodsSellSearchActivity.this, mHandler, "抱歉，查询失败！");
                        } finally {
                            progressDlgEx.closeHandleThread();
                        }
                    }
                }).start();
            }
        });
    }
}
