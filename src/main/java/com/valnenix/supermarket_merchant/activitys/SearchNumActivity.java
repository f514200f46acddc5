/*
 * Shows the goods sales list by adding a GoodsNumList view into the sellNumGroup container; the
 * only other behavior is the back button closing the screen.
 */
package com.valnenix.supermarket_merchant.activitys;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;

import com.valnenix.supermarket_merchant.R;
import com.valnenix.supermarket_merchant.list.GoodsNumList;

/**
 * 销量查询：商品销量列表
 */
public class SearchNumActivity extends AppCompatActivity {
    private LinearLayout back;
    private LinearLayout sellNumGroup;
    private GoodsNumList mGoodsNumList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_num);

        back = (LinearLayout) findViewById(R.id.back); // 返回
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        sellNumGroup = (LinearLayout) findViewById(R.id.sellNumGroup); // 内容填充布局
        mGoodsNumList = new GoodsNumList(this); // 销量列表
        // Match-parent in both directions, so the sales list takes the whole content area.
        sellNumGroup.addView(mGoodsNumList, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
    }
}
