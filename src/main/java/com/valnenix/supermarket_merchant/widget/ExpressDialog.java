/*
 * Lets the user pick a courier company from a list of Express entries shown five rows at a time on
 * a wheel, and passes the chosen entry to a registered listener on confirm. It inflates the
 * dialog_bank layout and binds the same view ids as the bank picker. The selection lives in
 * selectExpress, which onCreate sets from position 0 and the wheel's change and scroll-finish
 * callbacks update. Those callbacks also call setProViewSize, which enlarges and colours the row
 * matching the current name. Confirm notifies and closes; cancel or an outside tap only closes.
 */
package com.valnenix.supermarket_merchant.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valnenix.supermarket_merchant.R;
import com.valnenix.supermarket_merchant.bean.Express;
import com.valnenix.supermarket_merchant.widget.adapters.AbstractWheelTextAdapter;
import com.valnenix.supermarket_merchant.widget.views.OnWheelChangedListener;
import com.valnenix.supermarket_merchant.widget.views.OnWheelScrollListener;
import com.valnenix.supermarket_merchant.widget.views.WheelView;

import java.util.ArrayList;
import java.util.List;

public class ExpressDialog extends Dialog implements View.OnClickListener{

	private WheelView mWheelViewExpress;
	private TextView btnSure, btnCancel;
	private Context context;
	private View vBank, vBankChild;
	private int maxTextSize =22;
	private int minTextSize = 14;
	private OnBankListener mOnBankListener;
	private BankTextAdapter mBankTextAdapter;
	private String selectExpressName;
	private ArrayList<Express> arrayExpress = new ArrayList<Express>();
	private Express selectExpress;
	private List<Express> mExpressList;
	
	public ExpressDialog(Context context, List<Express> mExpressList) {
		super(context, R.style.ShareDialog);
		this.context = context;
		this.mExpressList = mExpressList;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_bank);
		mWheelViewExpress = (WheelView) findViewById(R.id.bankName);
		vBank = findViewById(R.id.bank);
		vBankChild = findViewById(R.id.bank_child);
		btnSure = (TextView) findViewById(R.id.btn_myinfo_sure);
		btnCancel = (TextView) findViewById(R.id.btn_myinfo_cancel);
		vBank.setOnClickListener(this);
		vBankChild.setOnClickListener(this);
		btnSure.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		// The list given to the constructor must be an ArrayList, because it is cast here, and
		// must hold at least one entry, because position 0 is read a few lines below.
		arrayExpress = (ArrayList<Express>) mExpressList;
		mBankTextAdapter = new BankTextAdapter(context, arrayExpress, 0 , maxTextSize, minTextSize);
		mWheelViewExpress.setVisibleItems(5);
		mWheelViewExpress.setViewAdapter(mBankTextAdapter);
		mWheelViewExpress.setCurrentItem(0);
		selectExpressName =(String)mBankTextAdapter.getItemText(mWheelViewExpress.getCurrentItem());
		selectExpress = arrayExpress.get(mWheelViewExpress.getCurrentItem());
		// selectExpress follows every position change, so confirm always reports what the wheel shows.
		mWheelViewExpress.addChangingListener(new OnWheelChangedListener() {
			
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				String expressName = (String)mBankTextAdapter.getItemText(wheel.getCurrentItem());
				selectExpressName = expressName;
				selectExpress = arrayExpress.get(wheel.getCurrentItem());
				 // Restyling on each change keeps the highlight moving with the wheel while it
				 // turns.
				 setProViewSize(expressName, mBankTextAdapter);
				
			}
		});
		
		mWheelViewExpress.addScrollingListener(new OnWheelScrollListener() {
			
			@Override
			public void onScrollingStarted(WheelView wheel) {
				
			}
			
			@Override
			public void onScrollingFinished(WheelView wheel) {
				// Once scrolling stops, the settled position is read again and the rows restyled,
				// so the highlight matches where the wheel came to rest.
				String expressName = (String)mBankTextAdapter.getItemText(wheel.getCurrentItem());
				setProViewSize(expressName, mBankTextAdapter);
				selectExpressName = expressName;
				selectExpress = arrayExpress.get(wheel.getCurrentItem());
				setProViewSize(expressName, mBankTextAdapter);
				
			}
		});
		
		
	}
	
	/**
	 * Called with the selected Express only from the confirm button; cancel and outside taps never
	 * reach it.
	 */
	public interface OnBankListener{
		public void onClick(Express express);
	}
	
	public void setBankListener(OnBankListener onBankListener){
		mOnBankListener = onBankListener;
	}

	@Override
	public void onClick(View v) {
		if (v == btnSure) {
			if (mOnBankListener!=null) {
				mOnBankListener.onClick(selectExpress);
			}
		} else if (v == btnCancel) {
			dismiss();
		} else {
			// A tap on the inner content view leaves the dialog open; any other view reaching this
			// branch is the outer container and closes it.
			if (v == vBankChild) {
				return;
			} else {
				dismiss();
			}
		}
		// Reached after the confirm and cancel branches, so confirm closes the dialog once the
		// listener has been called.
		dismiss();
	}
	
	
	private class BankTextAdapter extends AbstractWheelTextAdapter{

		ArrayList<Express> list;
		protected BankTextAdapter(Context context, ArrayList<Express> list,int currentItem, int maxsize, int minsize) {
			super(context, R.layout.item_city,0, currentItem,maxsize, minsize);
			this.list = list;
			setItemTextResource(R.id.tempValue);
		}
		
		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			return super.getItem(index, cachedView, parent);
		}
		
		@Override
		public int getItemsCount() {
			return list.size();
		}
		
		@Override
		protected CharSequence getItemText(int index) {

			// Concatenating "" yields the text "null" for an entry whose name is null.
			return list.get(index).getExpressName()+"";
		}

		
	}
	
	/**
	 * Compares each held text view's text with the current name: with "X" current, views showing
	 * "X" become size 22 in the theme colour and all others size 14 in black. Entries with the
	 * same name are highlighted together.
	 */
	public void setProViewSize(String curriteItemText,BankTextAdapter adapter){
		ArrayList<View> arrayList = adapter.getTextViews();
		int size = arrayList.size();
		for(int i=0;i<size;i++){
			TextView textvew  = (TextView) arrayList.get(i);
			String currentText = textvew.getText().toString();
			if(curriteItemText.equals(currentText)){
				textvew.setTextSize(maxTextSize);
				textvew.setTextColor(context.getResources().getColor(R.color.AppTheme));
			}else{
				textvew.setTextSize(minTextSize);
				textvew.setTextColor(context.getResources().getColor(R.color.black));
			}
		}
	}
}
