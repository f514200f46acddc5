/*
 * Settings menu: each row id is bound through open to start a fixed activity, and the back button
 * closes this screen.
 */
package com.valnenix.supermarket_merchant.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.valnenix.supermarket_merchant.R;

/**
 * 设置：进入各设置页面
 */
public class SetActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        open(R.id.inforSet, AlterInforSetActivity.class);
        open(R.id.countSet, CountSetActivity.class);
        open(R.id.zfbManage, ZFBManageActivity.class);
        open(R.id.bankManage, BankManageActivity.class);
        open(R.id.payPw, AlterPayPwActivity.class);
        open(R.id.update, UpdateActivity.class);
    }

    /**
     * Looks up the row by id and makes a click on it start screen with an explicit intent. The id
     * must exist in activity_set, otherwise findViewById returns null and the setOnClickListener
     * call fails.
     */
    private void open(int rowId, final Class<?> screen) {
        findViewById(rowId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SetActivity.this, screen));
            }
        });
    }
}
