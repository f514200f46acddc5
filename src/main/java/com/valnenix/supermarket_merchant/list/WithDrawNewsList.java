/*
 * Shows the shop's notices of the type given as rechargeType in a single footer-less list, each
 * row showing title, content, the TXType text and date. Tapping a row opens the notice detail
 * screen for a result. The constructor sets "notice" as the array key and starts a refresh.
 * getDataSource fetches and swaps the placeholder for the XListView, and getView builds one row
 * per notice map.
 */
package com.valnenix.supermarket_merchant.list;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnenix.supermarket_merchant.R;
import com.valnenix.supermarket_merchant.activitys.WithDrawNewsDetailsActivity;
import com.valnenix.supermarket_merchant.data.BaseDataService;
import com.valnenix.supermarket_merchant.data.Data;
import com.valnenix.supermarket_merchant.exception.NetConnectionException;
import com.valnenix.supermarket_merchant.maxwin.view.XListView;
import com.valnenix.supermarket_merchant.utils.ui.BaseXListView;
import com.valnenix.supermarket_merchant.utils.ui.ProgressDialogEx;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WithDrawNewsList extends BaseXListView{
	private Handler mHandler = new Handler();
	private ProgressDialogEx progressDlgEx;
	private JSONObject mJSONObject;
	private String rechargeType;//用来区分通知类型消息
	private Context mContext;
	
	/**
	 * rechargeType is stored before startRefresh, so the first fetch already filters by it.
	 */
	public WithDrawNewsList(Context context,String rechargeType) {
		super(context, R.layout.forumpostlist);
		setArrayName("notice");
		mContext = context;
		setFooter(false);
		this.rechargeType = rechargeType;
		progressDlgEx = new ProgressDialogEx(context, mHandler);
		startRefresh();
	}

	@Override
	public JSONObject getDataSource(int page) throws NetConnectionException,
			JSONException {

		
		// The page argument is not used: every call requests page 1 with a page size of 9999, so
		// each refresh returns the same first page.
		mJSONObject = BaseDataService.getNotice(Data.getInstance().shopInfo.getShopId(), rechargeType,
				String.valueOf(9999), String.valueOf(1));
		
		// Runs on the handler's thread, hiding the placeholder and showing the XListView.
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
		
		// Out-of-range positions return convertView unchanged; otherwise a new item_ordernews row
		// is inflated each call.
		if (position < items.size()) {
			convertView = mInflater.inflate(R.layout.item_ordernews,
					null);
			
			ImageView readType = (ImageView) convertView.findViewById(R.id.readType);
			TextView title = (TextView) convertView.findViewById(R.id.title);
			TextView content = (TextView) convertView.findViewById(R.id.content);
			TextView orderNum = (TextView) convertView.findViewById(R.id.orderNum);
			TextView createDate = (TextView) convertView.findViewById(R.id.createDate);
			
			// Every key read below, TXType included, must be present, or toString throws
			// NullPointerException.
			Map<String,Object> map = (Map<String, Object>) items.get(position);
			String mtitle = map.get("title").toString();
			String mcontent = map.get("content").toString();
			String morderNum = map.get("orderNum").toString();
			String mcreateDate = map.get("createDate").toString();
			final String noticeId = map.get("noticeId").toString();
			String mreadType = map.get("readType").toString();
			String TXType = map.get("TXType").toString();

			title.setText(mtitle);
			// Only "1" hides the read marker with INVISIBLE; other values keep it visible.
			if("1".equals(mreadType))
			{
				readType.setVisibility(View.INVISIBLE);
			}
			content.setText(mcontent);
			// The orderNum TextView shows the TXType value in this list.
			orderNum.setText(TXType);
			createDate.setText(mcreateDate);
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The cast below requires mContext to be an Activity, or the tap throws
					// ClassCastException; the result comes back to that Activity's
					// onActivityResult with request code 0.
					Intent intent = new Intent(mContext, WithDrawNewsDetailsActivity.class);
					intent.putExtra("noticeId", noticeId);
					((Activity) mContext).startActivityForResult(intent,0);
				}
			});
		}

		return convertView;
	}
}
