/*
 * Hosts a SystemNewsList that fills the screen's content area, asks it to refresh whenever the
 * user comes back to this screen, and closes on the back button.
 */
package com.valnenix.supermarket_merchant.activitys;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;

import com.valnenix.supermarket_merchant.R;
import com.valnenix.supermarket_merchant.list.SystemNewsList;

public class SystemNewsActivity extends AppCompatActivity {
    private LinearLayout back;
    private LinearLayout sellNewsGroup;
    private SystemNewsList mSystemNewsList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_news);

        back = (LinearLayout) findViewById(R.id.back); // 返回
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        sellNewsGroup = (LinearLayout) findViewById(R.id.sellNewsGroup); // 内容填充布局
        mSystemNewsList = new SystemNewsList(this); // 消息列表
        sellNewsGroup.addView(mSystemNewsList,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onRestart() {
        // Called only on a return after the activity was stopped, never on first launch, so the
        // list created in onCreate always exists here; the refresh is triggered before the base
        // callback.
        mSystemNewsList.startRefresh();
        super.onRestart();
    }
}
