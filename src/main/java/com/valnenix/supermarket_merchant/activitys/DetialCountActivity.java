/*
 * Shows the details of one settlement period. It takes the period id from the launching intent,
 * fetches the record on a background thread and parses it into a Count. The field updates are then
 * posted to the main thread through mHandler. The period kind, date range, amount and state are
 * each turned into display text. A progress dialog covers the fetch and is closed on every path.
 */
package com.valnenix.supermarket_merchant.activitys;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnenix.supermarket_merchant.R;
import com.valnenix.supermarket_merchant.bean.Count;
import com.valnenix.supermarket_merchant.data.BaseDataService;
import com.valnenix.supermarket_merchant.exception.NetConnectionException;
import com.valnenix.supermarket_merchant.parser.DataParser;
import com.valnenix.supermarket_merchant.utils.ui.DialogUtils;
import com.valnenix.supermarket_merchant.utils.ui.ProgressDialogEx;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：结算账期详情
 */
public class DetialCountActivity extends AppCompatActivity {

    private LinearLayout back;
    /**
     * Filled in only by the runnable posted after a successful fetch; until then they show
     * whatever the layout holds.
     */
    private TextView type, time, money, belong, state;
    private ProgressDialogEx progressDlgEx;
    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detial_count);

        progressDlgEx = new ProgressDialogEx(this, mHandler);
        // Declared final so the background thread can capture it; it is passed unchanged to
        // getCheckDetail.
        final String paymentdaysId = getIntent().getStringExtra("paymentdaysId");

        back = (LinearLayout) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        type = (TextView) findViewById(R.id.type);
        time = (TextView) findViewById(R.id.time);
        money = (TextView) findViewById(R.id.money);
        belong = (TextView) findViewById(R.id.belong);
        state = (TextView) findViewById(R.id.state);

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Opened inside the try, so the finally below closes it whether the request
                    // succeeds, fails or throws.
                    progressDlgEx.simpleModeShowHandleThread();
                    JSONObject jsonData = BaseDataService.getCheckDetail(paymentdaysId);
                    int code = jsonData.getInt("code");
                    if(code == 100){
                        // Parsing happens on the background thread; only the view updates are
                        // posted to the main thread.
                        final Count checkDetail = DataParser.getCheckDetail(jsonData);
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                String remark = checkDetail.getRemark();
                                String cycle = checkDetail.getCycle();
                                // The remark selects the label. Any value other than the three
                                // units, including null, is read as a day of the month; for
                                // example, cycle "15" becomes "每月15 号".
                                if("周".equals(remark)){
                                    type.setText("按周结 / " + cycle);
                                }else if("月".equals(remark)){
                                    type.setText("按月结 / " + cycle);
                                }else if("天".equals(remark)){
                                    type.setText("按天结 / " + cycle);
                                }else {
                                    type.setText("每月" + cycle + " 号");
                                }

                                String startDate = checkDetail.getStartDate();
                                String endDate = checkDetail.getEndDate();
                                time.setText(startDate + "至" + endDate);

                                // Concatenating the double uses Java's default formatting, so 100
                                // shows as "100.0" and 12.5 as "12.5".
                                double cmoney = checkDetail.getMoney();
                                money.setText(cmoney + "");

                                int states = checkDetail.getState();
                                // Only states 1, 2 and 3 have labels; any other value leaves the
                                // state text as the layout set it.
                                switch (states){
                                    case 1:
                                        state.setText("未结账期");
                                        break;
                                    case 2:
                                        state.setText("处理中");
                                        break;
                                    case 3:
                                        state.setText("已结账期");
                                        break;
                                }

                            }
                        });
                    }else{
                        // Any code other than 100 shows the busy message and closes the screen.
                        // Exceptions show the same message but leave the screen open with empty
                        // fields.
                        DialogUtils.showPopMsgInHandleThread(
                                DetialCountActivity.this, mHandler, "抱歉，系统繁忙！");
                        finish();
                    }

                } catch (NetConnectionException e) {
                    e.printStackTrace();
                    DialogUtils.showPopMsgInHandleThread(DetialCountActivity.this, mHandler, "抱歉，系统繁忙！");
                } catch (JSONException e) {
                    e.printStackTrace();
                    DialogUtils.showPopMsgInHandleThread(DetialCountActivity.this, mHandler, "抱歉，系统繁忙！");
                }finally {
                    progressDlgEx.closeHandleThread();
                }
            }
        }).start();
    }
}
