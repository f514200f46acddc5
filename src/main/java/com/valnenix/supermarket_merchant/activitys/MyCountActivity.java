/*
 * Shows pages of accounts in a ViewPager kept in step with a RadioGroup of tabs. One CountFragment
 * is created for each radio child, with the child index as its second argument, so the page count
 * equals the tab count. Swiping checks the matching radio button, and checking a radio button
 * moves the pager to that index.
 */
package com.valnenix.supermarket_merchant.activitys;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.valnenix.supermarket_merchant.R;
import com.valnenix.supermarket_merchant.adapter.StateFragmentPagerAdapter;
import com.valnenix.supermarket_merchant.fragment.CountFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的账目：已结、未结、处理中三页账期
 */
public class MyCountActivity extends AppCompatActivity {
    private ViewPager mViewPager;
    private RadioGroup mRadioGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_count);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mViewPager = (ViewPager) findViewById(R.id.vp_fragment);
        mRadioGroup = (RadioGroup) findViewById(R.id.my_order_rg);
        List<CountFragment> fragments = new ArrayList<CountFragment>();
        // The loop bound ties the number of pages to the number of tabs in the layout; e.g. three
        // radio buttons give fragments 0, 1 and 2.
        for (int i = 0; i < mRadioGroup.getChildCount(); i++) {
            fragments.add(new CountFragment(this, i));
        }
        mViewPager.setAdapter(new StateFragmentPagerAdapter(getSupportFragmentManager(), fragments));
        mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                ((RadioButton) mRadioGroup.getChildAt(position)).setChecked(true);
            }
        });
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Converts the checked view id into its child position, which is also the page
                // index because the fragments were built in child order.
                mViewPager.setCurrentItem(group.indexOfChild(group.findViewById(checkedId)));
            }
        });
    }
}
