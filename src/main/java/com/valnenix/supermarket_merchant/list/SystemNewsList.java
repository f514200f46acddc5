/*
 * Shows the shop's system notices in a single pull-to-refresh list without a footer; tapping a
 * notice opens its detail screen with its noticeId. The constructor sets "notice" as the array key
 * and starts a refresh. getDataSource requests notices of the fixed type "4" with a page size of
 * 9999, then swaps the placeholder for the XListView. getView builds one row per notice map.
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
import com.valnenix.supermarket_merchant.activitys.SystemNewsDetailsActivity;
import com.valnenix.supermarket_merchant.data.BaseDataService;
import com.valnenix.supermarket_merchant.data.Data;
import com.valnenix.supermarket_merchant.exception.NetConnectionException;
import com.valnenix.supermarket_merchant.maxwin.view.XListView;
import com.valnenix.supermarket_merchant.utils.ui.BaseXListView;
import com.valnenix.supermarket_merchant.utils.ui.ProgressDialogEx;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SystemNewsList extends BaseXListView{
	private Handler mHandler = new Handler();
	private ProgressDialogEx progressDlgEx;
	private JSONObject mJSONObject;
	private Context mContext;
	
	public SystemNewsList(Context context) {
		super(context, R.layout.forumpostlist);
		setArrayName("notice");
		mContext = context;
		// With the footer off and a page size of 9999, a single request holds up to 9999 notices.
		setFooter(false);
		progressDlgEx = new ProgressDialogEx(context, mHandler);
		startRefresh();
	}

	@Override
	public JSONObject getDataSource(int page) throws NetConnectionException,
			JSONException {

		// The type "4" and the page size are fixed; only the page number changes between calls.
		mJSONObject = BaseDataService.getNoticeSys(Data.getInstance().shopInfo.getShopId(), "4",
				String.valueOf(9999), String.valueOf(page));
		
		// Runs on the handler's thread, hiding the placeholder and showing the list after each
		// fetch.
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
		
		// Out-of-range positions return convertView unchanged; otherwise a fresh item_ordernews
		// row is inflated.
		if (position < items.size()) {
			convertView = mInflater.inflate(R.layout.item_ordernews,
					null);
			
			ImageView img = (ImageView) convertView.findViewById(R.id.img);
			ImageView readType = (ImageView) convertView.findViewById(R.id.readType);
			TextView title = (TextView) convertView.findViewById(R.id.title);
			TextView content = (TextView) convertView.findViewById(R.id.content);
			TextView orderNum = (TextView) convertView.findViewById(R.id.orderNum);
			TextView createDate = (TextView) convertView.findViewById(R.id.createDate);
			
			// All six keys must be present, or toString throws NullPointerException.
			Map<String,Object> map = (Map<String, Object>) items.get(position);
			String mtitle = map.get("title").toString();
			String mcontent = map.get("content").toString();
			String morderNum = map.get("orderNum").toString();
			String mcreateDate = map.get("createDate").toString();
			final String noticeId = map.get("noticeId").toString();
			String mreadType = map.get("readType").toString();

			// item_ordernews is also used by WithDrawNewsList; hiding img and orderNum gives the
			// system-notice form of the row.
			img.setVisibility(View.GONE);//消息通知的样式
			orderNum.setVisibility(View.GONE);//订单通知的样式
			
			title.setText(mtitle);
			// Only "1" hides the read marker, with INVISIBLE so the row keeps its space; any other
			// value leaves it shown.
			if("1".equals(mreadType))
			{
				readType.setVisibility(View.INVISIBLE);
			}
			content.setText(mcontent);
			createDate.setText(mcreateDate);
			// noticeId is final for capture and reaches SystemNewsDetailsActivity as the
			// "noticeId" extra.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,SystemNewsDetailsActivity.class);
					intent.putExtra("noticeId", noticeId);
					mContext.startActivity(intent);
				}
			});
		}

		return convertView;
	}
}
