/*
 * Fragment that fills its state layout with a WithDrawNewsList whose type code comes from the tab
 * index. Instances must be made with getInstance, since onCreate reads tabIndex from the arguments
 * it sets. onCreateView, which runs after onCreate, then builds the list. refresh and the
 * activity-result hook both reload that list.
 */
package com.valnenix.supermarket_merchant.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.valnenix.supermarket_merchant.R;
import com.valnenix.supermarket_merchant.list.WithDrawNewsList;

@SuppressLint("ValidFragment")
public class NewsFragment extends Fragment {
    private View mView;
    private WithDrawNewsList mNewsList;
    private LinearLayout state;
    private int tabIndex;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_state, container, false);
        state = (LinearLayout) mView.findViewById(R.id.state);
        // Tab index maps to type code: 0 to "4", 1 to "2", 2 to "1", 3 to "3"; other indexes add
        // no list.
        switch (tabIndex) {
            case 0:
                getWithdraw("4");
                break;
            case 1:
                getWithdraw("2");
                break;
            case 2:
                getWithdraw("1");
                break;
            case 3:
                getWithdraw("3");
                break;
        }
        return mView;
    }

    private void getWithdraw(String rechargeType) {
        mNewsList = new WithDrawNewsList(getContext(), rechargeType);
        state.addView(mNewsList, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * 获取NewsFragment实例
     * fragment资源回收了,需要在原来的fragment绑定一个bundle,当重新初始化时,从bundle中获取数据
     */
    public static NewsFragment getInstance(int tabIndex) {
        NewsFragment messageFragment = new NewsFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("tabIndex", tabIndex);
        messageFragment.setArguments(bundle);
        return messageFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tabIndex = getArguments().getInt("tabIndex");
    }

    public void refresh() {
        mNewsList.startRefresh();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The support library keeps the fragment's own request code in the low 16 bits, so masking
        // recovers it; code 1 reloads the list.
        if ((requestCode & 0xffff) == 1) {
            mNewsList.startRefresh();
        }
    }


}
