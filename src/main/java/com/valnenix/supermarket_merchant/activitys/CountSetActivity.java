/*
 * Lets the shop change its settlement period. On open, a background thread fetches the current
 * billing type and period and shows them. The user then picks one of five period kinds and submits
 * a number for it. Row taps keep a single selection in billType and the five state flags. The
 * radio group switches between the time-based rows and the amount row, and it clears the
 * selection. The OK button checks the selection and its matching input before setEditBillingType
 * sends them on another thread. The label update is posted through mHandler, and mHandler is also
 * handed to the progress dialog and pop-up helpers.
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.valnenix.supermarket_merchant.R;
import com.valnenix.supermarket_merchant.data.BaseDataService;
import com.valnenix.supermarket_merchant.data.Data;
import com.valnenix.supermarket_merchant.exception.NetConnectionException;
import com.valnenix.supermarket_merchant.utils.ui.DialogUtils;
import com.valnenix.supermarket_merchant.utils.ui.ProgressDialogEx;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：结算设置
 */
public class CountSetActivity extends AppCompatActivity {

    /**
     * Shows the current billing type and period text loaded when the screen opens.
     */
    private TextView type;
    /**
     * day, weak, month, hao and money are the tappable rows. The views with the same names plus 1
     * are containers whose visibility the radio group switches.
     */
    private LinearLayout day, weak, month, hao, money, day1, weak1, month1, hao1, money1;
    /**
     * Each of these holds the number that OK reads for the matching kind: dayNum for DAY, weakNum
     * for WEAK, and so on.
     */
    private EditText dayNum, weakNum, monthNum, haoNum, moneyNum;
    /**
     * Markers for the rows in the order day, weak, month, hao, money: choose_point on the selected
     * row and tolerant on the others.
     */
    private ImageView img1, img2, img3, img4, img5;
    /**
     * These codes are written into billType and sent unchanged as the billing type, matching the
     * legend on the billType field.
     */
    private static final int DAY = 1;
    private static final int WEAK = 2;
    private static final int MONTH = 3;
    private static final int HAO = 4;
    private static final int MONEY = 5;
    /**
     * Always 0 or the code of the one row whose state flag is 1; OK refuses to submit while it is
     * 0.
     */
    private int billType = 0;//0暂无  1按天  2按周  3按月  4按号  5按金额
    /**
     * At most one of the five flags is 1 at a time, because selecting any row zeroes the other
     * four.
     */
    private int dayState = 0;//0暂无  1有
    private int weakState = 0;//0暂无  1有
    private int monthState = 0;//0暂无  1有
    private int haoState = 0;//0暂无  1有
    private int moneyState = 0;//0暂无  1有
    /**
     * Shown and closed from background threads; it is given mHandler so it can reach the main
     * thread.
     */
    private ProgressDialogEx progressDlgEx;
    /**
     * Created while the activity is constructed on the main thread, so runnables posted to it run
     * on the main thread.
     */
    private Handler mHandler = new Handler();
    private RadioGroup mRadioGroup;
    private RadioButton anDay;
    private RadioButton anMoney;
    private Button ok;
    private LinearLayout back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_count_set);
        // Must exist before the loading thread below starts, since that thread uses it
        // immediately.
        progressDlgEx = new ProgressDialogEx(this, mHandler);
        back = (LinearLayout) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        type = (TextView) findViewById(R.id.type);
        mRadioGroup = (RadioGroup) findViewById(R.id.mRadioGroup);
        anDay = (RadioButton) findViewById(R.id.anDay);
        anMoney = (RadioButton) findViewById(R.id.anMoney);

        // Loads the current setting off the main thread so the network call does not block the UI.
        new Thread(new Runnable() {
            @Override
            public void run() {
                progressDlgEx.simpleModeShowHandleThread();
                try {
                    JSONObject jsonData = BaseDataService.getBillingType(Data.getInstance()
                            .shopInfo.getShopId());
                    // Code 100 is the only value treated as success; any other code falls to the
                    // busy message.
                    int code = jsonData.getInt("code");
                    if (code == 100) {
                        // This local shadows the billType field, so the field and the current
                        // selection are left untouched; the value only feeds the label.
                        final String billType = jsonData.getString("billType");
                        final String billing = jsonData.getString("billing");
                        // Views may only be changed on the main thread, so the label text is
                        // posted instead of set here.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                type.setText("当前账期： "+ billType+ "/" + billing);
                            }
                        });
                    } else {
                        // Any non-100 code shows the busy message and closes the screen. The
                        // exception handlers below show the same message but leave the screen open
                        // with no period shown.
                        DialogUtils.showPopMsgInHandleThread(
                                CountSetActivity.this, mHandler, "抱歉，系统繁忙！");
                        finish();
                    }
                } catch (NetConnectionException e) {
                    e.printStackTrace();
                    DialogUtils.showPopMsgInHandleThread(CountSetActivity.this, mHandler, "抱歉，系统繁忙！");
                } catch (JSONException e) {
                    e.printStackTrace();
                    DialogUtils.showPopMsgInHandleThread(CountSetActivity.this, mHandler, "抱歉，系统繁忙！");
                } finally {
                    // Runs on every path, including the early finish and both exceptions, so the
                    // progress dialog is never left open.
                    progressDlgEx.closeHandleThread();
                }
            }
        }).start();

        day = (LinearLayout) findViewById(R.id.day);
        day1 = (LinearLayout) findViewById(R.id.day1);
        dayNum = (EditText) findViewById(R.id.dayNum);
        img1 = (ImageView) findViewById(R.id.img1);
        // Tapping an unselected row selects it and clears the other four. Tapping it again
        // deselects it. For example, tapping day sets billType to 1 and marks img1; a second tap
        // resets billType to 0.
        day.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dayState == 0) {//暂无
                    billType = DAY;
                    dayState = 1;
                    weakState = 0;
                    monthState = 0;
                    haoState = 0;
                    moneyState = 0;
                    // img2 to img5 are assigned further down in onCreate, but clicks only arrive
                    // after onCreate returns, so they are set by then.
                    img1.setImageResource(R.mipmap.choose_point);
                    img2.setImageResource(R.mipmap.tolerant);
                    img3.setImageResource(R.mipmap.tolerant);
                    img4.setImageResource(R.mipmap.tolerant);
                    img5.setImageResource(R.mipmap.tolerant);
                } else {
                    // Only this row's flag and image need resetting, because the other flags are
                    // already 0 while this one is selected.
                    dayState = 0;
                    billType = 0;
                    img1.setImageResource(R.mipmap.tolerant);
                }
            }
        });
        weak = (LinearLayout) findViewById(R.id.weak);
        weak1 = (LinearLayout) findViewById(R.id.weak1);
        weakNum = (EditText) findViewById(R.id.weakNum);
        img2 = (ImageView) findViewById(R.id.img2);
        // Same toggle as the day row, using code WEAK (2) and marker img2.
        weak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (weakState == 0) {//暂无
                    billType = WEAK;
                    dayState = 0;
                    weakState = 1;
                    monthState = 0;
                    haoState = 0;
                    moneyState = 0;
                    img1.setImageResource(R.mipmap.tolerant);
                    img2.setImageResource(R.mipmap.choose_point);
                    img3.setImageResource(R.mipmap.tolerant);
                    img4.setImageResource(R.mipmap.tolerant);
                    img5.setImageResource(R.mipmap.tolerant);
                } else {
                    weakState = 0;
                    billType = 0;
                    img2.setImageResource(R.mipmap.tolerant);
                }
            }
        });
        month = (LinearLayout) findViewById(R.id.month);
        month1 = (LinearLayout) findViewById(R.id.month1);
        monthNum = (EditText) findViewById(R.id.monthNum);
        img3 = (ImageView) findViewById(R.id.img3);
        // Same toggle, using code MONTH (3) and marker img3.
        month.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (monthState == 0) {//暂无
                    billType = MONTH;
                    dayState = 0;
                    weakState = 0;
                    monthState = 1;
                    haoState = 0;
                    moneyState = 0;
                    img1.setImageResource(R.mipmap.tolerant);
                    img2.setImageResource(R.mipmap.tolerant);
                    img3.setImageResource(R.mipmap.choose_point);
                    img4.setImageResource(R.mipmap.tolerant);
                    img5.setImageResource(R.mipmap.tolerant);
                } else {
                    monthState = 0;
                    billType = 0;
                    img3.setImageResource(R.mipmap.tolerant);
                }
            }
        });
        hao = (LinearLayout) findViewById(R.id.hao);
        hao1 = (LinearLayout) findViewById(R.id.hao1);
        haoNum = (EditText) findViewById(R.id.haoNum);
        img4 = (ImageView) findViewById(R.id.img4);
        // Same toggle, using code HAO (4) and marker img4.
        hao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (haoState == 0) {//暂无
                    billType = HAO;
                    dayState = 0;
                    weakState = 0;
                    monthState = 0;
                    haoState = 1;
                    moneyState = 0;
                    img1.setImageResource(R.mipmap.tolerant);
                    img2.setImageResource(R.mipmap.tolerant);
                    img3.setImageResource(R.mipmap.tolerant);
                    img4.setImageResource(R.mipmap.choose_point);
                    img5.setImageResource(R.mipmap.tolerant);
                } else {
                    haoState = 0;
                    billType = 0;
                    img4.setImageResource(R.mipmap.tolerant);
                }
            }
        });
        money = (LinearLayout) findViewById(R.id.money);
        money1 = (LinearLayout) findViewById(R.id.money1);
        moneyNum = (EditText) findViewById(R.id.moneyNum);
        img5 = (ImageView) findViewById(R.id.img5);
        // Same toggle, using code MONEY (5) and marker img5.
        money.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (moneyState == 0) {//暂无
                    billType = MONEY;
                    dayState = 0;
                    weakState = 0;
                    monthState = 0;
                    haoState = 0;
                    moneyState = 1;
                    img1.setImageResource(R.mipmap.tolerant);
                    img2.setImageResource(R.mipmap.tolerant);
                    img3.setImageResource(R.mipmap.tolerant);
                    img4.setImageResource(R.mipmap.tolerant);
                    img5.setImageResource(R.mipmap.choose_point);
                } else {
                    moneyState = 0;
                    billType = 0;
                    img5.setImageResource(R.mipmap.tolerant);
                }
            }
        });
        // Switches between the two groups of rows. Either choice also drops any current selection.
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.anDay:
                        // The anDay choice shows the four time-based containers and removes money1
                        // from the layout entirely.
                        day1.setVisibility(View.VISIBLE);
                        month1.setVisibility(View.VISIBLE);
                        weak1.setVisibility(View.VISIBLE);
                        hao1.setVisibility(View.VISIBLE);
                        money1.setVisibility(View.GONE);
                        anDay.setBackgroundResource(R.color.AppTheme);
                        anMoney.setBackgroundResource(R.color.light);
                        // Clearing everything here means a kind picked under the other mode can
                        // never be submitted after switching.
                        billType = 0;
                        dayState = 0;
                        weakState = 0;
                        monthState = 0;
                        haoState = 0;
                        moneyState = 0;
                        img1.setImageResource(R.mipmap.tolerant);
                        img2.setImageResource(R.mipmap.tolerant);
                        img3.setImageResource(R.mipmap.tolerant);
                        img4.setImageResource(R.mipmap.tolerant);
                        img5.setImageResource(R.mipmap.tolerant);
                        break;
                    case R.id.anMoney:
                        // GONE removes day1 and its space, while INVISIBLE keeps the space of the
                        // other three, so money1's position depends on this mix.
                        day1.setVisibility(View.GONE);
                        month1.setVisibility(View.INVISIBLE);
                        weak1.setVisibility(View.INVISIBLE);
                        hao1.setVisibility(View.INVISIBLE);
                        money1.setVisibility(View.VISIBLE);
                        anDay.setBackgroundResource(R.color.light);
                        anMoney.setBackgroundResource(R.color.AppTheme);
                        billType = 0;
                        dayState = 0;
                        weakState = 0;
                        monthState = 0;
                        haoState = 0;
                        moneyState = 0;
                        img1.setImageResource(R.mipmap.tolerant);
                        img2.setImageResource(R.mipmap.tolerant);
                        img3.setImageResource(R.mipmap.tolerant);
                        img4.setImageResource(R.mipmap.tolerant);
                        img5.setImageResource(R.mipmap.tolerant);
                        break;
                }
            }
        });

        ok = (Button) findViewById(R.id.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picks the input box matching the selected kind. Each empty box has its own
                // prompt message.
                switch (billType) {
                    case 0:
                        Toast.makeText(CountSetActivity.this, "请选择结算类型！", Toast.LENGTH_SHORT).show();
                        break;
                    case DAY:
                        // Trimming makes whitespace-only input count as empty. For example, "  7 "
                        // becomes "7" and is sent with billType 1.
                        String day = dayNum.getText().toString().trim();
                        if (!"".equals(day)) {
                            // The trimmed text is passed as entered; no numeric check is made
                            // here.
                            setEditBillingType(billType, day);
                        } else {
                            Toast.makeText(CountSetActivity.this, "请填写结算账期天数！", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case WEAK:
                        String weak = weakNum.getText().toString().trim();
                        if (!"".equals(weak)) {
                            setEditBillingType(billType, weak);
                        } else {
                            Toast.makeText(CountSetActivity.this, "请填写结算账期周数！", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case MONTH:
                        String month = monthNum.getText().toString().trim();
                        if (!"".equals(month)) {
                            setEditBillingType(billType, month);
                        } else {
                            Toast.makeText(CountSetActivity.this, "请填写结算账期月数！", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case HAO:
                        String hao = haoNum.getText().toString().trim();
                        if (!"".equals(hao)) {
                            setEditBillingType(billType, hao);
                        } else {
                            Toast.makeText(CountSetActivity.this, "请填写每月几号结算！", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case MONEY:
                        String money = moneyNum.getText().toString().trim();
                        if (!"".equals(money)) {
                            setEditBillingType(billType, money);
                        } else {
                            Toast.makeText(CountSetActivity.this, "请填写结算账期金额！", Toast.LENGTH_SHORT).show();
                        }
                        break;
                }
            }
        });
    }

    /**
     * Both parameters shadow their fields. The values are captured when OK is tapped, so later row
     * taps cannot change what this thread sends.
     */
    private void setEditBillingType(final int billType, final String num) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                progressDlgEx.simpleModeShowHandleThread();
                try {
                    JSONObject jsonData = BaseDataService.setEditBillingType(Data.getInstance()
                            .shopInfo.getShopId(), billType, num);
                    int code = jsonData.getInt("code");
                    // Success shows a message saying the change takes effect after the current
                    // period ends, and then closes the screen.
                    if (code == 100) {
                        DialogUtils.showPopMsgInHandleThread(
                                CountSetActivity.this, mHandler, "修改成功，与本次账期结束后生效！");
                        finish();
                    } else {
                        DialogUtils.showPopMsgInHandleThread(
                                CountSetActivity.this, mHandler, "抱歉，系统繁忙！");
                        finish();
                    }
                } catch (NetConnectionException e) {
                    e.printStackTrace();
                    // Network and parse failures keep the screen open with the selection intact,
                    // so OK can be tapped again.
                    DialogUtils.showPopMsgInHandleThread(CountSetActivity.this, mHandler, "抱歉，系统繁忙！");
                } catch (JSONException e) {
                    e.printStackTrace();
                    DialogUtils.showPopMsgInHandleThread(CountSetActivity.this, mHandler, "抱歉，系统繁忙！");
                } finally {
                    // Closes the progress dialog on every path, whether the request succeeded,
                    // failed or threw.
                    progressDlgEx.closeHandleThread();
                }
            }
        }).start();
    }
}
