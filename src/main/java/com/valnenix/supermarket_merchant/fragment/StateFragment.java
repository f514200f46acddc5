/*
 * Fragment that fills its state layout with one OrderList filtered by a status code chosen from
 * the tab index. The two-argument constructor keeps the activity and index and mirrors the index
 * into the arguments. When mContext is null, as on a system-recreated instance, onCreateView falls
 * back to the activity and those arguments. refresh reloads the list and requires onCreateView to
 * have run.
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
import com.valnenix.supermarket_merchant.list.OrderList;

@SuppressLint("ValidFragment")
public class StateFragment extends Fragment {

    private View mView;
    private OrderList mOrderList;
    private LinearLayout state;
    private int tabIndex;
    private Context mContext;

    /**
     * Android recreates the fragment through this constructor; onCreateView then takes tabIndex
     * from the arguments and the context from the hosting activity.
     */
    public StateFragment() {
    }

    /**
     * 设置activity
     *
     * @param activity
     */
    public StateFragment(AppCompatActivity activity, int tabIndex) {
        this.mContext = activity;
        this.tabIndex = tabIndex;
        Bundle args = new Bundle();
        args.putInt("tabIndex", tabIndex);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_state, container, false);
        state = (LinearLayout) mView.findViewById(R.id.state);
        // A null context marks an instance built through the empty constructor.
        if (mContext == null) {
            mContext = getActivity();
            tabIndex = getArguments().getInt("tabIndex");
        }
        // Index and code differ past 3: 0 gives an empty status, 1 to 3 give "1" to "3", 4 gives
        // "5" and 5 gives "7"; other indexes add no list.
        switch (tabIndex) {
            case 0:
                getOrder("");
                break;
            case 1:
                getOrder("1");
                break;
            case 2:
                getOrder("2");
                break;
            case 3:
                getOrder("3");
                break;
            case 4:
                getOrder("5");
                break;
            case 5:
                getOrder("7");
                break;
        }
        return mView;
    }

    private void getOrder(String status) {
        mOrderList = new OrderList(mContext, status);
        state.addView(mOrderList, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    public void refresh() {
        mOrderList.startRefresh();
    }


}
