/*
 * Scrolling list of the current shop's bills for one status type, loaded page by page from
 * BaseDataService.getCheck and read from the billData array. Each load hides the empty-state
 * placeholder and shows the list, whether or not rows came back. Each row shows an amount and a
 * start date, and tapping it opens DetialCountActivity with the row's paymentdaysId.
 */
package com.valnenix.supermarket_merchant.list;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valnenix.supermarket_merchant.R;
import com.valnenix.supermarket_merchant.activitys.DetialCountActivity;
import com.valnenix.supermarket_merchant.data.BaseDataService;
import com.valnenix.supermarket_merchant.data.Data;
import com.valnenix.supermarket_merchant.exception.NetConnectionException;
import com.valnenix.supermarket_merchant.maxwin.view.XListView;
import com.valnenix.supermarket_merchant.utils.ui.BaseXListView;
import com.valnenix.supermarket_merchant.utils.ui.ProgressDialogEx;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CountList extends BaseXListView {
    private JSONObject mJSONObject;
    private Context mContext;
    private Handler mHandler = new Handler();
    /**
     * Status code passed in by the creator, such as CountFragment, and sent with every request.
     */
    private String type;
    private ProgressDialogEx progressDlgEx;

    public CountList(Context context, String type) {
        super(context, R.layout.forumpostlist);
        setArrayName("billData");
        mContext = context;
        this.type = type;
        progressDlgEx = new ProgressDialogEx(context, mHandler);
        startRefresh();
    }

    @Override
    public JSONObject getDataSource(int page) throws NetConnectionException, JSONException {
        // 8 and the page number are sent as strings alongside the shop id and type.
        mJSONObject = BaseDataService.getCheck(Data.getInstance().shopInfo.getShopId(), type, String.valueOf(8), String.valueOf(page));
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                findViewById(R.id.layout_listView).setVisibility(View.GONE);
                ((XListView) layoutMain.findViewById(R.id.xListView)).setVisibility(View.VISIBLE);
            }
        });
        return mJSONObject;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent, LayoutInflater mInflater) {
        if (position < items.size()) {
            // Rows are inflated anew on each call, so convertView is never reused; positions past
            // items return it unchanged.
            convertView = mInflater.inflate(R.layout.count_item, null);
            TextView money = (TextView) convertView.findViewById(R.id.money);
            TextView time = (TextView) convertView.findViewById(R.id.time);

            Map map = (Map) items.get(position);
            String moneys = map.get("money").toString();
            String startDate = map.get("startDate").toString();
            final String paymentdaysId = map.get("paymentdaysId").toString();

            // Parsing through Double normalizes the text, so "12" is shown as "12.0" and "12.50"
            // as "12.5"; a non-numeric amount throws NumberFormatException.
            money.setText(new Double(moneys) + "");
            time.setText(startDate);

            // paymentdaysId is final so the listener can send it, and the activity is started from
            // mContext.
            convertView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, DetialCountActivity.class);
                    intent.putExtra("paymentdaysId", paymentdaysId);
                    mContext.startActivity(intent);
                }
            });
        }
        return convertView;
    }

}
