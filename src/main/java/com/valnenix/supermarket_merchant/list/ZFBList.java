/*
 * Lists the shop's saved ZFB accounts; each row shows the account and real name, marks the default
 * one and offers a delete button. The constructor sets "results" as the array key and starts a
 * refresh; getDataSource fetches with a page size of 9999 and swaps the placeholder for the
 * XListView. getView builds a ZFB bean per row, and the delete button hands it to initDialog.
 * Confirming there calls the server on a new thread under a progress dialog and reloads the list
 * only on code 100.
 */
package com.valnenix.supermarket_merchant.list;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnenix.supermarket_merchant.R;
import com.valnenix.supermarket_merchant.bean.ZFB;
import com.valnenix.supermarket_merchant.data.BaseDataService;
import com.valnenix.supermarket_merchant.data.Data;
import com.valnenix.supermarket_merchant.exception.NetConnectionException;
import com.valnenix.supermarket_merchant.maxwin.view.XListView;
import com.valnenix.supermarket_merchant.utils.ui.BaseXListView;
import com.valnenix.supermarket_merchant.utils.ui.DialogUtils;
import com.valnenix.supermarket_merchant.utils.ui.ProgressDialogEx;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ZFBList extends BaseXListView{
	private Handler mHandler = new Handler();
	private ProgressDialogEx progressDlgEx;
	private JSONObject mJSONObject;
	private Context mContext;
	
	public ZFBList(Context context) {
		super(context, R.layout.forumpostlist);
		setArrayName("results");
		setFooter(false);	
		mContext = context;
		progressDlgEx = new ProgressDialogEx(context, mHandler);
		startRefresh();
	}

	@Override
	public JSONObject getDataSource(int page) throws NetConnectionException,
			JSONException {

		mJSONObject = BaseDataService.getZfbCard(Data.getInstance().shopInfo.getShopId(),
				String.valueOf(9999), String.valueOf(page));
		// Throws JSONException when the response has no "results" array, so such a response
		// reaches the caller as an error before the view swap below is posted.
		mJSONObject.getJSONArray("results");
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
		
		// Out-of-range positions return convertView unchanged; otherwise a fresh zfb_item row is
		// inflated.
		if (position < items.size()) {
			convertView = mInflater.inflate(R.layout.zfb_item,
					null);
			TextView zfbNum = (TextView) convertView.findViewById(R.id.ZFBNum);
			TextView realName = (TextView) convertView.findViewById(R.id.realName);
			LinearLayout zfbDel = (LinearLayout) convertView.findViewById(R.id.del);
			LinearLayout zfbDef = (LinearLayout) convertView.findViewById(R.id.def);
			
			// All four keys must be present, or toString throws NullPointerException; isDef must
			// be numeric, or the Integer constructor throws NumberFormatException.
			Map<String,Object> map = (Map<String, Object>) items.get(position);
			String muserBankcardId = map.get("userBankcardId").toString();
			String misDef = map.get("isDef").toString();
			String mrealName = map.get("realName").toString();
			String mzfb = map.get("zfb").toString();
			// A new final ZFB per row is captured by that row's listener, so delete always acts on
			// this row's userBankcardId.
			final ZFB zfb = new ZFB();
			zfb.setId(muserBankcardId);
			zfb.setIsDef(new Integer(misDef));
			zfb.setRealName(mrealName);
			zfb.setZfb(mzfb);
			
			realName.setText(mrealName);
			zfbNum.setText(mzfb);
			
			// Only "0" hides the default marker, with INVISIBLE so the layout keeps its space.
			if("0".equals(misDef))
			{
				zfbDef.setVisibility(View.INVISIBLE);
			}
			
			zfbDel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					initDialog(zfb);
				}
			});
		}

		return convertView;
	}
	/**
	 * Builds a confirmation that cannot be cancelled by back or outside taps; only the positive
	 * button starts deletion, and the negative button with a null listener just dismisses it.
	 */
	private void initDialog(final ZFB zfb)
	{
		AlertDialog.Builder dialog = new AlertDialog.Builder(mContext)
		.setTitle("提示").setMessage("是否要删除“"+ zfb.getZfb() +"”这个账号").setCancelable(false)
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
		
				// The delete request runs on a new Thread; the progress dialog and error messages
				// go through the HandleThread helpers with mHandler.
				new Thread(new Runnable() {
					

					public void run() {
						try {
							progressDlgEx.simpleModeShowHandleThread();
				
							// Only the stored userBankcardId is sent to identify the account.
							JSONObject jsonObject = BaseDataService.delZfbCard(zfb.getId());
							
							int code = jsonObject.getInt("code");
							
							// Only code 100 reloads the list. Other codes and caught exceptions
							// leave the list unchanged; only the exceptions show a message.
							if(code == 100)
							{//正确处理		
								startRefresh();
							}
						} catch (NetConnectionException e) {
							e.printStackTrace();
							DialogUtils.showPopMsgInHandleThread(mContext, mHandler, "网络连接失败");
						} catch (JSONException e) {
							e.printStackTrace();
							DialogUtils.showPopMsgInHandleThread(mContext, mHandler, "抱歉，系统繁忙！");
						} finally {
							
							// Closes the progress dialog in every case: code 100, any other code,
							// a caught exception or an uncaught one.
							progressDlgEx.closeHandleThread();
						}
					}
				}).start();
			
			}
		}).setNegativeButton("取消", null);
		dialog.show();
	}
	
}
