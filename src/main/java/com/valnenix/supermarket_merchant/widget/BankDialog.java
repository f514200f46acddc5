/*
 * Shows a dialog with a five-row wheel listing the names from a caller-supplied list of banks, and
 * reports the chosen bank to a registered listener on confirm. onCreate binds the views and fills
 * the wheel through an inner adapter. Change and scroll-finish listeners keep countBank in step
 * with the wheel and restyle the visible rows. Confirm hands countBank to the listener and closes;
 * cancel and taps on the outer area close without notifying.
 */
package com.valnenix.supermarket_merchant.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valnenix.supermarket_merchant.R;
import com.valnenix.supermarket_merchant.bean.BankName;
import com.valnenix.supermarket_merchant.widget.adapters.AbstractWheelTextAdapter;
import com.valnenix.supermarket_merchant.widget.views.OnWheelChangedListener;
import com.valnenix.supermarket_merchant.widget.views.OnWheelScrollListener;
import com.valnenix.supermarket_merchant.widget.views.WheelView;

import java.util.ArrayList;
import java.util.List;

public class BankDialog extends Dialog implements View.OnClickListener{

	private WheelView mWheelViewBank;
	private TextView btnSure, btnCancel;
	private Context context;
	private View vBank, vBankChild;
	private int maxTextSize =22;
	private int minTextSize = 14;
	private OnBankListener mOnBankListener;
	private BankTextAdapter mBankTextAdapter;
	private String selectBank;
	private ArrayList<BankName> arrayBank = new ArrayList<BankName>();
	private BankName countBank;
	private List<BankName> mBankNames;
	
	public BankDialog(Context context,List<BankName> mBankNames) {
		super(context, R.style.ShareDialog);
		this.context = context;
		this.mBankNames = mBankNames;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_bank);
		mWheelViewBank = (WheelView) findViewById(R.id.bankName);
		vBank = findViewById(R.id.bank);
		vBankChild = findViewById(R.id.bank_child);
		btnSure = (TextView) findViewById(R.id.btn_myinfo_sure);
		btnCancel = (TextView) findViewById(R.id.btn_myinfo_cancel);
		vBank.setOnClickListener(this);
		vBankChild.setOnClickListener(this);
		btnSure.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		// The constructor's list must be an ArrayList, because it is cast here, and must not be
		// empty, because position 0 is read just below.
		arrayBank = (ArrayList<BankName>) mBankNames;
		mBankTextAdapter = new BankTextAdapter(context, arrayBank, 0 , maxTextSize, minTextSize);
		mWheelViewBank.setVisibleItems(5);
		mWheelViewBank.setViewAdapter(mBankTextAdapter);
		mWheelViewBank.setCurrentItem(0);
		// Seeds the selection from position 0, so confirming without moving the wheel reports the
		// first bank.
		selectBank =(String)mBankTextAdapter.getItemText(mWheelViewBank.getCurrentItem());
		countBank = arrayBank.get(mWheelViewBank.getCurrentItem());
		mWheelViewBank.addChangingListener(new OnWheelChangedListener() {
			
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				String bankText = (String)mBankTextAdapter.getItemText(wheel.getCurrentItem());
				selectBank = bankText;
				countBank = arrayBank.get(wheel.getCurrentItem());
				 setProViewSize(bankText, mBankTextAdapter);
				
			}
		});
		
		mWheelViewBank.addScrollingListener(new OnWheelScrollListener() {
			
			@Override
			public void onScrollingStarted(WheelView wheel) {
				
			}
			
			@Override
			public void onScrollingFinished(WheelView wheel) {
				String bankText = (String)mBankTextAdapter.getItemText(wheel.getCurrentItem());
				setProViewSize(bankText, mBankTextAdapter);
				selectBank = bankText;
				countBank = arrayBank.get(wheel.getCurrentItem());
				setProViewSize(bankText, mBankTextAdapter);
				
			}
		});
		
		
	}
	
	/**
	 * Receives the bank object under the wheel at the moment the user confirms.
	 */
	public interface OnBankListener{
		public void onClick(BankName countBank);
	}
	
	public void setBankListener(OnBankListener onBankListener){
		mOnBankListener = onBankListener;
	}

	@Override
	public void onClick(View v) {
		if (v == btnSure) {
			if (mOnBankListener!=null) {
				mOnBankListener.onClick(countBank);
			}
		} else if (v == btnCancel) {
			dismiss();
		} else {
			// Taps on the inner content view return without dismissing, while taps on the
			// surrounding container dismiss, so only clicks outside the content close the dialog.
			if (v == vBankChild) {
				return;
			} else {
				dismiss();
			}
		}
		// Every branch except the inner-content tap reaches this, so confirm closes the dialog
		// right after the listener runs.
		dismiss();
	}
	
	
	private class BankTextAdapter extends AbstractWheelTextAdapter{

		ArrayList<BankName> list;
		protected BankTextAdapter(Context context, ArrayList<BankName> list,int currentItem, int maxsize, int minsize) {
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

			// Appending "" turns a null bank name into the string "null" rather than handing null
			// to the wheel.
			return list.get(index).getBanklistName()+"";
		}

		
	}
	
	/**
	 * Highlights by text, not by position: with "A" selected, every view showing "A" gets size 22
	 * and the theme colour, and the others get size 14 in black. Two banks with the same name are
	 * therefore both highlighted.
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
