/*
 * Adapts a list of Bank beans to banklist_item rows for a list view. getCount treats a null list
 * as empty, and getItemId returns the position itself. getView reuses a convertView when one is
 * given and caches the two TextViews in a ViewHolder stored as the view tag, so the lookups run
 * once per inflated row.
 */
package com.valnenix.supermarket_merchant.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valnenix.supermarket_merchant.R;
import com.valnenix.supermarket_merchant.bean.Bank;

import java.util.List;

public class BankAdapter extends BaseAdapter {
    private List<Bank> mBankList;

    public BankAdapter(List<Bank> mBankList) {
        this.mBankList = mBankList;
    }

    @Override
    public int getCount() {
        // A null list yields 0 rows, so the list view never asks getItem or getView for a
        // position.
        int iRet = 0;
        if (mBankList != null) {
            iRet = mBankList.size();
        }
        return iRet;
    }

    @Override
    public Object getItem(int position) {
        return mBankList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        if (convertView != null) {
            view = convertView;
        } else {
            // Inflated without a parent, so the item root's layout parameters are not resolved
            // against the list.
            view =  LayoutInflater.from(parent.getContext()).inflate(R.layout.banklist_item,null);
        }

        ViewHolder holder;
        if (view != null) {
            // A recycled view already carries its holder; a newly inflated one has no tag yet, so
            // the holder is created and attached here.
            holder = (ViewHolder)view.getTag();
            if (null == holder) {
                holder = new ViewHolder();
                holder.bankNum    = (TextView)view.findViewById(R.id.num);
                holder.bankName    = (TextView)view.findViewById(R.id.name);
                view.setTag(holder);
            }

            Bank bank = mBankList.get(position);

            // The num view shows the bean's bank value and the name view shows its bankName.
            holder.bankNum.setText(bank.getBank());
            holder.bankName.setText(bank.getBankName());


        }
        return view;
    }
    private class ViewHolder {
        private  TextView  bankNum;
        private TextView bankName;
    }
}
