/*
 * Pager adapter for NewsFragment pages; it adds nothing to StateFragmentPagerAdapter and only
 * narrows the list type in its constructor.
 */
package com.valnenix.supermarket_merchant.adapter;

import android.support.v4.app.FragmentManager;

import com.valnenix.supermarket_merchant.fragment.NewsFragment;

import java.util.List;

/**
 * 提现消息各页
 */
public class NewsFragmentPagerAdapter extends StateFragmentPagerAdapter {
    public NewsFragmentPagerAdapter(FragmentManager fm, List<NewsFragment> fragments) {
        super(fm, fragments);
    }
}
