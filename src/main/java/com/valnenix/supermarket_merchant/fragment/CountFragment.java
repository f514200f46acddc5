/*
 * Fragment that fills its state layout with one CountList, choosing the list's status code from
 * the tab index. The two-argument constructor stores the context and index and copies the index
 * into the arguments, and a system-recreated instance recovers both in onCreateView. refresh works
 * only after onCreateView has built a list, which happens for indexes 0 to 2.
 */
package com.valnenix.supermarket_merchant.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.valnenix.supermarket_merchant.R;
import com.valnenix.supermarket_merchant.list.CountList;

@SuppressLint("ValidFragment")
public class CountFragment extends Fragment {

    private View mView;
    private CountList mCountList;
    private LinearLayout state;
    private int tabIndex;
    private Context mContext;

    /**
     * The system recreates the fragment through this constructor. mContext is then null, and
     * onCreateView takes the context from the activity and the tab index from the arguments that
     * the two-argument constructor stored.
     */
    public CountFragment() {
    }

    /**
     * 设置activity
     *
     * @param activity
     */
    public CountFragment(AppCompatActivity activity, int tabIndex) {
        this.mContext = activity;
        this.tabIndex = tabIndex;
        // Saving the index in the arguments is what lets a recreated instance, built through the
        // empty constructor, find its tab again.
        Bundle args = new Bundle();
        args.putInt("tabIndex", tabIndex);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_count, container, false);
        state = (LinearLayout) mView.findViewById(R.id.state);
        if (mContext == null) {
            mContext = getActivity();
            tabIndex = getArguments().getInt("tabIndex");
        }
        // Tab index maps to status code: 0 to "3", 1 to "1", 2 to "2"; any other index adds no
        // list and leaves mCountList null.
        switch (tabIndex) {
            case 0:
                getCheck("3");
                break;
            case 1:
                getCheck("1");
                break;
            case 2:
                getCheck("2");
                break;
        }
        return mView;
    }

    private void getCheck(String status) {
        mCountList = new CountList(mContext, status);
        state.addView(mCountList, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    public void refresh() {
        mCountList.startRefresh();
    }


}
