/*
 * Shows a merchant's balance figures in three places: a cumulative amount fetched once when the
 * screen opens, a balance for a single chosen date, and a balance over a chosen date range. Each
 * network call runs on a new background thread, opens the shared progress dialog through its
 * handler-aware methods, and posts results back through mHandler, because views may only be
 * changed on the UI thread. Date pickers write year, month and day into separate TextViews, and
 * the search buttons later read those views back and join them into year-month-day strings. The
 * range start is prefilled to seven days before today and the range end to today.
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
 * 查询余额
 */
public class SearchMoneyActivity extends AppCompatActivity {
    private LinearLayout back; // 返回
    /**
     * Captured once when the activity is constructed, so every default date below comes from this
     * single instant and the values stay consistent with each other.
     */
    private Calendar c = Calendar.getInstance();

    /**
     * Created on the UI thread during construction, so its posts run there; the worker threads use
     * it for view updates, popups and the progress indicator.
     */
    private Handler mHandler = new Handler();
    /**
     * Shared by all three queries; each worker opens it at the start and closes it in finally, so
     * a failed request still dismisses it.
     */
    private ProgressDialogEx progressDlgEx;

    /**实体类**/
    private ShopInfo mShopInfo;

    private TextView BCode;
    private TextView day_code;
    private TextView time_code;


    //时间选择
    private int mYear;
    /**
     * Month is kept one-based (Calendar.MONTH plus one), which matches what is displayed and what
     * the query strings contain.
     */
    private int mMonth;
    private int mDay;

    private TextView day_y;
    private TextView day_m;
    private TextView day_d;
    private LinearLayout day;
    private Button day_search;

    private TextView time_y1;
    private TextView time_m1;
    private TextView time_d1;
    private LinearLayout time1;

    private TextView time_y2;
    private TextView time_m2;
    private TextView time_d2;
    private LinearLayout time2;
    private Button time_search;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_money);

        progressDlgEx = new ProgressDialogEx(SearchMoneyActivity.this,mHandler);

        // Read once here; every request below dereferences it for the shop id, so a null value
        // would throw inside the worker threads.
        mShopInfo = Data.getInstance().shopInfo; // 实体类（商家实体）

        back = (LinearLayout) findViewById(R.id.back); // 返回
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish(); // 关闭当前页面
            }
        });

        BCode = (TextView) findViewById(R.id.BCode); // 累计金额
        day_code = (TextView) findViewById(R.id.day_code); // 累计余额
        time_code = (TextView) findViewById(R.id.time_code); // 时间段余额

        // 查询累计金额
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Shown from the worker thread through the handler-aware variant; the matching
                    // close in finally runs whether the request succeeds, throws, or returns
                    // another code.
                    progressDlgEx.simpleModeShowHandleThread();
                    JSONObject object = BaseDataService.getScore(mShopInfo.getShopId());
                    // Only code 100 counts as success; any other code leaves BCode unchanged and
                    // shows no message.
                    if(object.getInt("code")==100){
                        final double score = object.getDouble("score");
                        // Stored in the shared Data singleton as well as displayed, so the value
                        // outlives this activity.
                        Data.getInstance().score = score;

                        // The value arrives on the worker thread, so the text change has to be
                        // posted; score is final so the inner Runnable can capture it.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                BCode.setText(score+"");
                            }
                        });

                    }
                } catch (NetConnectionException e) {
                    e.printStackTrace();
                    // Network failures and malformed replies get different messages here, unlike
                    // the two date searches below, which show the same failure text in every case.
                    DialogUtils.showPopMsgInHandleThread(SearchMoneyActivity.this, mHandler, "网络连接失败");
                } catch (JSONException e) {
                    e.printStackTrace();
                    DialogUtils.showPopMsgInHandleThread(SearchMoneyActivity.this, mHandler, "抱歉，系统繁忙！");
                } finally {
                    progressDlgEx.closeHandleThread();
                }
            }
        }).start();

        mYear = c.get(Calendar.YEAR); //获取当前年份
        mMonth = c.get(Calendar.MONTH)+1;//获取当前月份
        mDay = c.get(Calendar.DAY_OF_MONTH);//获取当前月份的日期号码

        day_y = (TextView) findViewById(R.id.day_y);
        day_m = (TextView) findViewById(R.id.day_m);
        day_d = (TextView) findViewById(R.id.day_d);

        day = (LinearLayout) findViewById(R.id.day); // 选择天
        day_y.setText(mYear+""); // 年
        day_m.setText(mMonth+""); // 月份
        day_d.setText(mDay+""); // 天

        // Each click creates a fresh TimeDialog and attaches the listener after show(); the chosen
        // strings replace the three day views exactly as given, and the day search reads them back
        // later.
        day.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final TimeDialog timeDialog = new TimeDialog(SearchMoneyActivity.this);
                timeDialog.show();
                timeDialog.setTimeListener(new TimeDialog.OnBirthListener() {
                    @Override
                    public void onClick(String year, String month,String day) {
                        day_y.setText(year);
                        day_m.setText(month);
                        day_d.setText(day);
                    }
                });

            }
        });

        // 按日期搜索
        day_search = (Button) findViewById(R.id.day_search);
        day_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            progressDlgEx.simpleModeShowHandleThread();
                            // 开始时间
                            String startime = day_y.getText().toString().trim()+"-"+day_m.getText().toString().trim()+"-"+day_d.getText().toString().trim();
                            // A single-day query sends only the start date; the end argument is
                            // left empty.
                            String endTime = "";
                            JSONObject object = BaseDataService.getBalance(mShopInfo.getShopId(),startime,endTime);
                            // Any code other than 100 is reported with the same failure text as
                            // both exception paths.
                            if(object.getInt("code")==100){
                                final double balance = object.getDouble("balance");
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        day_code.setText(balance+"");
                                    }
                                });
                            }else {
                                DialogUtils.showPopMsgInHandleThread(SearchMoneyActivity.this,mHandler,"抱歉，查询失败！");
                            }
                        } catch (NetConnectionException e) {
                            e.printStackTrace();
                            DialogUtils.showPopMsgInHandleThread(SearchMoneyActivity.this, mHandler, "抱歉，查询失败！");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            DialogUtils.showPopMsgInHandleThread(SearchMoneyActivity.this, mHandler, "抱歉，查询失败！");
                        } finally {
                            progressDlgEx.closeHandleThread();
                        }
                    }
                }).start();
            }
        });

        time_y1 = (TextView) findViewById(R.id.time_y1);
        time_m1 = (TextView) findViewById(R.id.time_m1);
        time_d1 = (TextView) findViewById(R.id.time_d1);

//        判断前一周是否跨月
            int day_for_month = c.get(Calendar.DAY_OF_MONTH) - 7;
            if(day_for_month>0){
                time_y1.setText(mYear+""); // 当前年份
                time_m1.setText(mMonth+""); // 当前月份
                time_d1.setText((mDay-7)+""); // 当日日期减去7
            }else {
                // How far the week reaches into the previous month; the start day is that month's
                // length minus this. On the 7th it is 0, giving the previous month's last day; on
                // the 3rd it is 4.
                int day_result = 7 - c.get(Calendar.DAY_OF_MONTH);
                // January steps back into December of the previous year, e.g. on the 5th of
                // January day_result is 2 and the start becomes 31 - 2 = the 29th of December.
                if(mMonth-1==0){
                    time_y1.setText((c.get(Calendar.YEAR)-1)+""); // 当前年份减少1（跨年了）
                    time_m1.setText("12"); // 12月份
                    time_d1.setText((31-day_result)+""); // 12月日期
                }else {
                    time_y1.setText(mYear+"");// 当前年份
                    // Switches on the previous month's number and subtracts day_result from that
                    // month's length: 31 for 1, 3, 5, 7, 8 and 10, 30 for 4, 6, 9 and 11. This
                    // branch only sees months 2 to 12, so the previous month is always 1 to 11 and
                    // default is not reached.
                    switch (mMonth-1){ // 当前月份
                        case 1:
                            time_m1.setText("1");
                            time_d1.setText((31-day_result)+""); // 1月日期
                            break;
                        case 2:
                            // February gets 29 days when the year is divisible by 4 and not by
                            // 100, otherwise 28; e.g. on the 3rd of March with a 28-day February,
                            // day_result is 4 and the start is the 24th.
                            if (c.get(Calendar.YEAR) % 4 == 0 && c.get(Calendar.YEAR) % 100 != 0) {
                                time_d1.setText((29 - day_result) + ""); // 2月日期闰年
                            } else {
                                time_d1.setText((28 - day_result) + ""); // 2月日期
                            }
                            time_m1.setText("2");
                            break;
                        case 3:
                            time_m1.setText("3");
                            time_d1.setText((31-day_result)+""); // 3月日期
                            break;
                        case 4:
                            time_m1.setText("4");
                            time_d1.setText((30-day_result)+""); // 4月日期
                            break;
                        case 5:
                            time_m1.setText("5");
                            time_d1.setText((31-day_result)+""); // 5月日期
                            break;
                        case 6:
                            time_m1.setText("6");
                            time_d1.setText((30-day_result)+""); // 6月日期
                            break;
                        case 7:
                            time_m1.setText("7");
                            time_d1.setText((31-day_result)+""); // 7月日期
                            break;
                        case 8:
                            time_m1.setText("8");
                            time_d1.setText((31-day_result)+""); // 8月日期
                            break;
                        case 9:
                            time_m1.setText("9");
                            time_d1.setText((30-day_result)+""); // 9月日期
                            break;
                        case 10:
                            time_m1.setText("10");
                            time_d1.setText((31-day_result)+""); // 10月日期
                            break;
                        case 11:
                            time_m1.setText("11");
                            time_d1.setText((30-day_result)+""); // 11月日期
                            break;
                        default:
                            break;
                    }
                }
            }

            time1 = (LinearLayout) findViewById(R.id.time1);
            // Lets the user override the computed start date; the picked strings are displayed as
            // returned and are what the range search sends.
            time1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final TimeDialog timeDialog = new TimeDialog(SearchMoneyActivity.this);
                    timeDialog.show();
                    timeDialog.setTimeListener(new TimeDialog.OnBirthListener() {
                        @Override
                        public void onClick(String year, String month,String day) {
                            time_y1.setText(year);
                            time_m1.setText(month);
                            time_d1.setText(day);
                        }
                    });

                }
            });

            time_y2 = (TextView) findViewById(R.id.time_y2);
            time_m2 = (TextView) findViewById(R.id.time_m2);
            time_d2 = (TextView) findViewById(R.id.time_d2);

            time2= (LinearLayout) findViewById(R.id.time2);
            // The range end defaults to today, so without any picking the range runs from seven
            // days ago to today.
            time_y2.setText(mYear+"");
            time_m2.setText(mMonth+"");
            time_d2.setText(mDay+"");

            // Same picker pattern as the start date, writing into the three end-date views.
            time2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final TimeDialog timeDialog = new TimeDialog(SearchMoneyActivity.this);
                    timeDialog.show();
                    timeDialog.setTimeListener(new TimeDialog.OnBirthListener() {
                        @Override
                        public void onClick(String year, String month,String day) {
                            time_y2.setText(year);
                            time_m2.setText(month);
                            time_d2.setText(day);
                        }
                    });
                }
            });

        time_search = (Button) findViewById(R.id.time_search);
        time_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            progressDlgEx.simpleModeShowHandleThread();
                            // 开始时间
                            String startime = time_y1.getText().toString().trim()+"-"+time_m1.getText().toString().trim()+"-"+time_d1.getText().toString().trim();
                            // 结束时间
                            String endTime = time_y2.getText().toString().trim()+"-"+time_m2.getText().toString().trim()+"-"+time_d2.getText().toString().trim();
                            // Both dates are read from the views when the worker runs, so the
                            // latest picks are used, and both are sent in the same unpadded
                            // year-month-day form.
                            JSONObject object = BaseDataService.getBalance(mShopInfo.getShopId(),startime,endTime);
                            if(object.getInt("code")==100){
                                final double balance = object.getDouble("balance");
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        time_code.setText(balance+"");
                                    }
                                });
                            }else {
                                DialogUtils.showPopMsgInHandleThread(SearchMoneyActivity.this,mHandler,"抱歉，查询失败！");
                            }
                        } catch (NetConnectionException e) {
                            e.printStackTrace();
                            DialogUtils.showPopMsgInHandleThread(SearchMoneyActivity.this, mHandler, "抱歉，查询失败！");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            DialogUtils.showPopMsgInHandleThread(SearchMoneyActivity.this, mHandler, "抱歉，查询失败！");
                        } finally {
                            progressDlgEx.closeHandleThread();
                        }
                    }
                }).start();

            }
        });

    }
}
