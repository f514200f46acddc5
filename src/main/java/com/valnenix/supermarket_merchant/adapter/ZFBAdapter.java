/*
 * Adapter that turns a list of ZFB beans into rows built from the banklist_item layout, each
 * showing the zfb value and the real name. Rows are recycled through convertView, and a ViewHolder
 * stored in the view's tag keeps the two TextViews so findViewById runs only once per inflated
 * row.
 */
package com.valnenix.supermarket_merchant.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valnenix.supermarket_merchant.R;
import com.valnenix.supermarket_merchant.bean.ZFB;

import java.util.List;

public class ZFBAdapter extends BaseAdapter {
    /**
     * Holds the caller's list by reference rather than a copy.
     */
    private List<ZFB> mZfbList;

    public ZFBAdapter(List<ZFB> mZfbList) {
        this.mZfbList = mZfbList;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so the list simply shows nothing.
        int iRet = 0;
        if (mZfbList != null) {
            iRet = mZfbList.size();
        }
        return iRet;
    }

    @Override
    public Object getItem(int position) {
        return mZfbList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions, so they are not stable if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        if (convertView != null) {
            view = convertView;
        } else {
            view =  LayoutInflater.from(parent.getContext()).inflate(R.layout.banklist_item,null);
        }

        ViewHolder holder;
        if (view != null) {
            // A recycled row already carries its holder; only a newly inflated one needs the
            // lookups below.
            holder = (ViewHolder)view.getTag();
            if (null == holder) {
                holder = new ViewHolder();
                holder.zfbNum    = (TextView)view.findViewById(R.id.num);
                holder.realName    = (TextView)view.findViewById(R.id.name);
                view.setTag(holder);
            }

            ZFB zfb = mZfbList.get(position);

            holder.zfbNum.setText(zfb.getZfb());
            holder.realName.setText(zfb.getRealName());


        }
        return view;
    }
    private class ViewHolder {
        private  TextView  zfbNum;
        private TextView realName;
    }
}
