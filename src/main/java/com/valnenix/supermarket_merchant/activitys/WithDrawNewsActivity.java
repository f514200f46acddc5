/*
 * Shows withdrawal messages as pages, one NewsFragment per child of a radio group, kept in step
 * with that group in both directions. The pager and listeners are built lazily on the first
 * onResume, after onCreate has created the empty fragment list; later calls to initFragment only
 * refresh the fragment at selIdx. Activity results are forwarded to a fragment after checking the
 * low bits of the request code.
 */
package com.valnenix.supermarket_merchant.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.valnenix.supermarket_merchant.R;
import com.valnenix.supermarket_merchant.adapter.NewsFragmentPagerAdapter;
import com.valnenix.supermarket_merchant.fragment.NewsFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 提现消息
 */
public class WithDrawNewsActivity extends AppCompatActivity {
    private LinearLayout back;
    private ViewPager mViewPager;
    private RadioGroup mRadioGroup;
    /**
     * Empty until the first initFragment call; its size is what tells initFragment whether to
     * build the pager or just refresh.
     */
    private List<NewsFragment> List_fragment;
    /**
     * After building, holds the last fragment created, the one at the highest index, and
     * onActivityResult forwards results to it.
     */
    private NewsFragment mFragment;
    /**
     * Index of the page currently shown; set only by the radio listener, which swipes also reach
     * because onPageSelected checks the matching button.
     */
    private int selIdx = 0;

    @Override
    public void onResume() {
        // The first resume builds everything and each later one refreshes the selected page; on a
        // return from the stopped state onRestart also calls this before onResume, so the refresh
        // runs in both callbacks.
        initFragment();
        super.onResume();

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_with_draw_news);

        back = (LinearLayout) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mViewPager = (ViewPager) findViewById(R.id.vp_fragment);
        mRadioGroup = (RadioGroup) findViewById(R.id.my_order_rg);
        List_fragment = new ArrayList<NewsFragment>();

    }

    private void initFragment() {
        if(List_fragment.size() > 0){
            NewsFragment fragment = List_fragment.get(selIdx);
            fragment.refresh();
        }else{
            // One fragment per radio child, indexed from 0, so page i matches child i; every child
            // must be a RadioButton for the casts in the listeners.
            for (int i = 0; i < mRadioGroup.getChildCount(); i++) {
                mFragment = NewsFragment.getInstance(i);
                List_fragment.add(mFragment);
            }
            mViewPager.setAdapter(new NewsFragmentPagerAdapter(getSupportFragmentManager(), List_fragment));
            mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }
                // Checking the radio at the same index fires the checked-change listener, which
                // moves the pager (already there) and updates selIdx.
                @Override
                public void onPageSelected(int position) {
                    ((RadioButton) mRadioGroup.getChildAt(position)).setChecked(true);
                }
                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });

            mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                    // Maps the four button ids to pages 0 to 3; an id outside these leaves both
                    // the page and selIdx unchanged.
                    switch (checkedId) {
                        case R.id.all:
                            mViewPager.setCurrentItem(0);
                            selIdx = 0;
                            break;
                        case R.id.success:
                            mViewPager.setCurrentItem(1);
                            selIdx = 1;
                            break;
                        case R.id.waiting:
                            mViewPager.setCurrentItem(2);
                            selIdx = 2;
                            break;
                        case R.id.fail:
                            mViewPager.setCurrentItem(3);
                            selIdx = 3;
                            break;
                    }
                }
            });
            ((RadioButton) mRadioGroup.getChildAt(0)).setChecked(true);
        }
    }


    /**
     * 从其他Activity返回时刷新当前Fragment
     */
    @Override
    protected void onRestart() {
        initFragment();
        super.onRestart();
    }

    /**
     * 与被调用的Activity交换数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 取请求码的低16位
        int ownRequestCode = requestCode & 0x0000ffff;
        // Only the low 16 bits are compared, e.g. 0x00010000 has low bits 0 and is forwarded to
        // mFragment; super still runs afterwards for the base class handling.
        if (ownRequestCode == 0) {
            mFragment.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
