/*
 * Shows a paged, pull-to-refresh list of the shop's orders filtered by the type given at
 * construction; each row lists its purchased items, the item count, the amount paid and a state
 * label, and tapping a row opens the order detail screen. The constructor sets "result" as the
 * array key and starts a refresh at once. getDataSource fetches one page for the shop held in
 * Data, then swaps the placeholder layout for the XListView on the handler's thread. getView
 * builds each row from the maps held in items.
 */
package com.valnenix.supermarket_merchant.list;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnenix.supermarket_merchant.R;
import com.valnenix.supermarket_merchant.activitys.DetialOrderActivity;
import com.valnenix.supermarket_merchant.config.Define;
import com.valnenix.supermarket_merchant.data.BaseDataService;
import com.valnenix.supermarket_merchant.data.Data;
import com.valnenix.supermarket_merchant.exception.NetConnectionException;
import com.valnenix.supermarket_merchant.maxwin.view.XListView;
import com.valnenix.supermarket_merchant.utils.ui.BaseXListView;
import com.valnenix.supermarket_merchant.utils.ui.ProgressDialogEx;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderList extends BaseXListView{
	/**
	 * Created with no Looper argument, so it binds to the thread that builds the list, and
	 * runnables posted from getDataSource run there and may touch views.
	 */
	private Handler mHandler = new Handler();
	private ProgressDialogEx progressDlgEx;
	private JSONObject mJSONObject;
	private String type;
	private Context mContext;
	
	/**
	 * type goes unchanged into the order request as its filter; startRefresh comes last so that
	 * type and mContext are set before the first fetch.
	 */
	public OrderList(Context context,String type) {
		super(context, R.layout.forumpostlist);
		setArrayName("result");
		mContext = context;
		this.type = type;
		progressDlgEx = new ProgressDialogEx(context, mHandler);
		startRefresh();
	}

	@Override
	public JSONObject getDataSource(int page) throws NetConnectionException,
			JSONException {

		// 请求数据的多少条数据
		int pageCount = Define.CountEveryPage;

		// Page size and page number are sent as strings, e.g. if CountEveryPage were 10, page 2
		// sends "10" and "2"; NetConnectionException and JSONException propagate to the caller.
		mJSONObject = BaseDataService.getOrderCenter(Data.getInstance().shopInfo.getShopId(), type,
				String.valueOf(pageCount), String.valueOf(page));
		
		// The view swap is posted, not done inline, so it runs on the handler's thread; it hides
		// the layout_listView placeholder and shows the XListView after every fetch.
		mHandler.post(new Runnable() {
			@Override
			public void run() {

				findViewById(R.id.layout_listView).setVisibility(View.GONE);
				XListView xListView = (XListView) layoutMain
						.findViewById(R.id.xListView);
				xListView.setVisibility(View.VISIBLE);
				
			}
		});

		return mJSONObject;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent,
			LayoutInflater mInflater) {
		
		// Positions past items.size() return convertView unchanged, which may be null; otherwise a
		// new row is inflated on every call, so item children added below never pile up on a
		// reused view.
		if (position < items.size()) {
			convertView = mInflater.inflate(R.layout.ordercent_item,
					null);
			
			LinearLayout item = (LinearLayout) convertView.findViewById(R.id.item);
			TextView tv_remark = (TextView) convertView.findViewById(R.id.tv_remark);
			TextView num = (TextView) convertView.findViewById(R.id.num);
			TextView state = (TextView) convertView.findViewById(R.id.stateOrder);
			TextView money = (TextView) convertView.findViewById(R.id.money);
			
			// Every key read here must be present, or toString throws NullPointerException; a
			// non-numeric state makes the Integer constructor throw NumberFormatException.
			Map<String,Object> map = (Map<String, Object>) items.get(position);
			String sRemark = map.get("remark").toString();
			String realPay = map.get("realPay").toString();
			final String orderNum = map.get("orderNum").toString();
			int stateOrder =new Integer(map.get("state").toString());
			int nums = 0;
			// itemdata must be a non-null list; an empty list adds no item rows and shows a count
			// of zero.
			List<Map<String,Object>> itemdata = (List<Map<String, Object>>) map.get("itemdata");
			for (int i = 0; i < itemdata.size(); i++) {
				LinearLayout sItem_view = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.ordercent_items,null);
			
				ImageView itemIcon = (ImageView) sItem_view.findViewById(R.id.itemIcon);
				TextView itemName = (TextView) sItem_view.findViewById(R.id.itemName);
				TextView guiGe = (TextView) sItem_view.findViewById(R.id.guiGe);//规格
				TextView sellMoney = (TextView) sItem_view.findViewById(R.id.sellMoney);//价钱
				TextView sellNum = (TextView) sItem_view.findViewById(R.id.sellNum);//数量
				Map<String,Object> map_item = itemdata.get(i);
				// Each item map must hold icon, num, itemName, price and guige for the same
				// reason.
				String icon = map_item.get("icon").toString();
				String itemNum = map_item.get("num").toString();
				String itemname = map_item.get("itemName").toString();
				String price = map_item.get("price").toString();
				String guige = map_item.get("guige").toString();
				
				// icon is appended to the BASEADDR1 prefix, so the server value must be a path
				// relative to it.
				ImageLoader.getInstance().displayImage(Define.BASEADDR1 + icon, itemIcon,
						Define.getDisplayImageOptions());
				sellNum.setText("X"+itemNum);//设置数量
				itemName.setText(itemname);//设置商品名称
				sellMoney.setText("￥"+price);//设置商品价钱
				guiGe.setText(guige);//规格
				
				// nums ends equal to itemdata.size(); e.g. three item maps add three child views
				// and show 共3件商品.
				nums++;
				item.addView(sItem_view);

			}
			
			tv_remark.setText(sRemark);
			num.setText("共"+nums+"件商品");
			money.setText("￥"+realPay);
			// Codes 1 to 8 map to fixed labels; any other code leaves the TextView with its layout
			// text.
			switch (stateOrder) {
				case 1:
					state.setText("待付款");
					break;
				case 2:
					state.setText("待发货");
					break;	
				case 3:
					state.setText("待收货");
					break;
				case 4:
					state.setText("待评价");
					break;	
				case 5:
					state.setText("已完成");
					break;
				case 6:
					state.setText("已取消");
					break;
				case 7:
					state.setText("申请退货");
					break;
				case 8:
					state.setText("已退货");
					break;
				default:
					break;
				}
				
				// orderNum is final so the listener can capture it; tapping anywhere on the row
				// passes it to DetialOrderActivity as the "orderNum" extra.
				convertView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
					
						Intent intent = new Intent(mContext,DetialOrderActivity.class);
						intent.putExtra("orderNum", orderNum);
						mContext.startActivity(intent);
						
					}
				});
		
		}

		return convertView;
	}
}
