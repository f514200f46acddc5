/*
 * Shows the merchant's bank cards in a BankList view that is added to the Banklist container. An
 * add button opens AddNewBandCarActivity. That screen returns no result, so onRestart refreshes
 * the list when the user comes back after this activity was stopped.
 */
package com.valnenix.supermarket_merchant.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;

import com.valnenix.supermarket_merchant.R;
import com.valnenix.supermarket_merchant.list.BankList;

/**
 * 银行卡管理：银行卡列表，添加银行卡
 */
public class BankManageActivity extends AppCompatActivity {
    private BankList bankList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_manage);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.addBank).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(BankManageActivity.this, AddNewBandCarActivity.class));
            }
        });
        LinearLayout bankListView = (LinearLayout) findViewById(R.id.Banklist);
        bankList = new BankList(this);
        // Match-parent in both directions, so the list fills the whole container.
        bankListView.addView(bankList, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * 添加银行卡页不返回结果，回到本页时刷新列表
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        bankList.startRefresh();
    }
}
