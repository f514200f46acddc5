/*
 * Scrolling list of the current shop's items with their sales counts, loaded from
 * BaseDataService.getSellNum and read from the itemData array. A load switches from the
 * placeholder to the list once the response holds that array. Each row shows the item's icon,
 * name, description and total sold. Tapping a row opens GoodsSellSearchActivity with the item's
 * name, today's count and id.
 */
package com.valnenix.supermarket_merchant.list;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnenix.supermarket_merchant.R;
import com.valnenix.supermarket_merchant.activitys.GoodsSellSearchActivity;
import com.valnenix.supermarket_merchant.config.Define;
import com.valnenix.supermarket_merchant.data.BaseDataService;
import com.valnenix.supermarket_merchant.data.Data;
import com.valnenix.supermarket_merchant.exception.NetConnectionException;
import com.valnenix.supermarket_merchant.maxwin.view.XListView;
import com.valnenix.supermarket_merchant.utils.ui.BaseXListView;
import com.valnenix.supermarket_merchant.utils.ui.ProgressDialogEx;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodsNumList extends BaseXListView {
    private JSONObject mJSONObject;
    private Context mContext;
    private Handler mHandler = new Handler();
    private ProgressDialogEx progressDlgEx;

    public GoodsNumList(Context context) {
        super(context, R.layout.forumpostlist);
        setArrayName("itemData");
        mContext = context;
        progressDlgEx = new ProgressDialogEx(context, mHandler);
        startRefresh();
    }

    @Override
    public JSONObject getDataSource(int page) throws NetConnectionException, JSONException {
        // The shop id, 9999 and the page number all go out as strings.
        mJSONObject = BaseDataService.getSellNum(Data.getInstance().shopInfo.getShopId(), String.valueOf(9999),
                String.valueOf(page));
        // The result is unused, but the call throws JSONException when itemData is absent or not
        // an array, so such a response fails before the placeholder is hidden.
        mJSONObject.getJSONArray("itemData");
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
            // Rows are inflated anew on each call; positions past items return convertView
            // unchanged.
            convertView = mInflater.inflate(R.layout.ordercent_items, null);
            ImageView itemIcon = (ImageView) convertView.findViewById(R.id.itemIcon);
            TextView itemName = (TextView) convertView.findViewById(R.id.itemName);
            TextView guiGe = (TextView) convertView.findViewById(R.id.guiGe);
            TextView sellMoney = (TextView) convertView.findViewById(R.id.sellMoney);
            TextView more = (TextView) convertView.findViewById(R.id.sellNum);

            Map map = (Map) items.get(position);
            // Name, today's count and id are final because the click listener below captures them.
            final String itenName = map.get("itenName").toString();
            String icon = map.get("icon").toString();
            String introduces = map.get("introduces").toString();
            String sellNum = map.get("sellNum").toString();
            final String todayNum = map.get("todayNum").toString();
            final String itemId = map.get("itemId").toString();

            itemName.setText(itenName);
            // Text equal to "null" is skipped, so guiGe keeps whatever text the layout gives it.
            if (!"null".equals(introduces)) {
                guiGe.setText(introduces);
            }
            // With sellNum "15" the label reads "销量：15".
            sellMoney.setText("销量：" + sellNum);
            more.setText(">");

            // The icon path is appended straight to Define.BASEADDR1 with no separator added, and
            // ImageLoader loads and sets the image asynchronously using the shared display
            // options.
            ImageLoader.getInstance().displayImage(Define.BASEADDR1 + icon, itemIcon, Define.getDisplayImageOptions());

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // All three extras are strings; todayNum is passed through exactly as read
                    // from the row.
                    Intent intent = new Intent(mContext, GoodsSellSearchActivity.class);
                    intent.putExtra("name", itenName);
                    intent.putExtra("todayNum", todayNum);
                    intent.putExtra("itemId", itemId);
                    mContext.startActivity(intent);
                }
            });

        }
        return convertView;
    }

}
