/*
 * Builds a dialog of three number wheels and keeps the day wheel's length in step with the year
 * and month shown. onCreate sets up each wheel through initWheel, whose listeners send every item
 * change and every finished scroll to changed, and setTextViewSize then restyles the visible
 * items. Wheel positions are indices, so the code adds minYear, 1 and 1 to turn them into the
 * year, month and day.
 */
package com.valnenix.supermarket_merchant.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valnenix.supermarket_merchant.R;
import com.valnenix.supermarket_merchant.widget.adapters.AbstractWheelTextAdapter;
import com.valnenix.supermarket_merchant.widget.views.OnWheelChangedListener;
import com.valnenix.supermarket_merchant.widget.views.OnWheelScrollListener;
import com.valnenix.supermarket_merchant.widget.views.WheelView;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Date picker on three wheels (year, month, day), starting at today. The years run from ten
 * years back to this year, and the days follow the picked month, leap years included. Confirm
 * hands the picked numbers, unpadded, to the listener and closes the dialog.
 */
public class TimeDialog extends Dialog implements View.OnClickListener {

	/**
	 * Also the index of this year on the year wheel, since that wheel starts at minYear.
	 */
	private static final int YEARS_BACK = 10;

	private Context context;
	private WheelView wvYear, wvMonth, wvDay;
	private TextView btnSure, btnCancel;
	private NumberAdapter yearAdapter, monthAdapter, dayAdapter;
	/**
	 * Text sizes in sp, used by the adapters and by setTextViewSize: 22 for the current item and
	 * 14 for the others.
	 */
	private int maxTextSize = 22;
	private int minTextSize = 14;
	/**
	 * Year at index 0 of the year wheel; onCreate sets it before any index is turned into a year.
	 */
	private int minYear;
	private OnBirthListener mOnBirthListener;

	public TimeDialog(Context context) {
		super(context, R.style.ShareDialog);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_time);
		wvYear = (WheelView) findViewById(R.id.time_year);
		wvMonth = (WheelView) findViewById(R.id.time_month);
		wvDay = (WheelView) findViewById(R.id.time_day);
		btnSure = (TextView) findViewById(R.id.time_sure);
		btnCancel = (TextView) findViewById(R.id.time_cancel);
		btnSure.setOnClickListener(this);
		btnCancel.setOnClickListener(this);

		Calendar today = Calendar.getInstance();
		int year = today.get(Calendar.YEAR);
		minYear = year - YEARS_BACK;
		yearAdapter = initWheel(wvYear, minYear, year, YEARS_BACK);
		// Calendar.MONTH counts from 0, so it is already the index of the month on a 1..12 wheel.
		monthAdapter = initWheel(wvMonth, 1, 12, today.get(Calendar.MONTH));
		// Example: on the 15th of February in a leap year the wheel holds 1..29 and starts at
		// index 14.
		dayAdapter = initWheel(wvDay, 1, today.getActualMaximum(Calendar.DAY_OF_MONTH),
				today.get(Calendar.DAY_OF_MONTH) - 1);
	}

	/**
	 * Creates an adapter for min..max, shows it on the wheel at index current, highlights that
	 * item and only then adds the listeners, so this first setCurrentItem reaches no listener.
	 */
	private NumberAdapter initWheel(final WheelView wheel, int min, int max, int current) {
		final NumberAdapter adapter = new NumberAdapter(context, min, max, current);
		wheel.setVisibleItems(5);
		wheel.setViewAdapter(adapter);
		wheel.setCurrentItem(current);
		setTextViewSize(wheel, adapter);
		wheel.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView w, int oldValue, int newValue) {
				// Fires for every single step of a drag and for setCurrentItem, so the highlight
				// follows the wheel while it moves.
				changed(wheel);
			}
		});
		wheel.addScrollingListener(new OnWheelScrollListener() {

			@Override
			public void onScrollingStarted(WheelView w) {

			}

			@Override
			public void onScrollingFinished(WheelView w) {
				// Runs again once the wheel has settled on a whole item, which also covers a
				// fling.
				changed(wheel);
			}
		});
		return adapter;
	}

	/** Highlights the wheel's new item; a new year or month also resizes the day wheel. */
	private void changed(WheelView wheel) {
		// The day wheel affects nothing else, so a new day only moves the highlight.
		if (wheel == wvDay) {
			setTextViewSize(wvDay, dayAdapter);
			return;
		}
		setTextViewSize(wheel, wheel == wvYear ? yearAdapter : monthAdapter);
		// dayAdapter is null until onCreate has built the day wheel.
		if (dayAdapter == null) {
			return;
		}
		Calendar month = Calendar.getInstance();
		// clear() drops the time of day and the other fields, so only the date set next decides
		// the month length.
		month.clear();
		// The month index counts from 0, as Calendar does; year index 8 means minYear + 8, and
		// month index 1 in a leap year gives 29 days.
		month.set(minYear + wvYear.getCurrentItem(), wvMonth.getCurrentItem(), 1);
		int days = month.getActualMaximum(Calendar.DAY_OF_MONTH);
		// The day adapter is rebuilt only when the month length changes; NumberAdapter fixes its
		// range when it is made.
		if (days != dayAdapter.getItemsCount()) {
			// Keeps the picked day unless the new month is shorter: day 31 (index 30) moving to a
			// 30-day month becomes index 29, day 30.
			int day = Math.min(wvDay.getCurrentItem(), days - 1);
			dayAdapter = new NumberAdapter(context, 1, days, day);
			wvDay.setViewAdapter(dayAdapter);
			wvDay.setCurrentItem(day);
			setTextViewSize(wvDay, dayAdapter);
		}
	}

	/**
	 * Gets the year, a month from 1 to 12 and the day, as decimal strings with no zero padding.
	 */
	public interface OnBirthListener {
		public void onClick(String year, String month, String day);
	}

	public void setTimeListener(OnBirthListener onBirthListener) {
		mOnBirthListener = onBirthListener;
	}

	@Override
	public void onClick(View v) {
		// Confirm reports only when a listener is set; both buttons close the dialog.
		if (v == btnSure && mOnBirthListener != null) {
			mOnBirthListener.onClick(String.valueOf(minYear + wvYear.getCurrentItem()),
					String.valueOf(wvMonth.getCurrentItem() + 1), String.valueOf(wvDay.getCurrentItem() + 1));
		}
		dismiss();
	}

	/** Items are the numbers min..max, shown unpadded. */
	private class NumberAdapter extends AbstractWheelTextAdapter {

		/**
		 * Inclusive bounds; item index i shows min + i.
		 */
		private int min, max;

		protected NumberAdapter(Context context, int min, int max, int currentItem) {
			// Items come from the item_city layout with their text in tempValue, set on the next
			// lines; currentItem decides which item starts at the large size.
			super(context, R.layout.item_city, 0, currentItem, maxTextSize, minTextSize);
			this.min = min;
			this.max = max;
			setItemTextResource(R.id.tempValue);
		}

		@Override
		public int getItemsCount() {
			// Example: min 1 and max 31 give 31 items.
			return max - min + 1;
		}

		@Override
		protected CharSequence getItemText(int index) {
			return String.valueOf(min + index);
		}
	}

	/** The wheel's current item gets the large size and the theme colour, the rest small and black. */
	private void setTextViewSize(WheelView wheel, NumberAdapter adapter) {
		// The wheel's numbers are all different, so comparing text finds the current item's view.
		String current = adapter.getItemText(wheel.getCurrentItem()).toString();
		// Only the views now attached to the wheel, so views that have scrolled out keep their old
		// styling.
		ArrayList<View> arrayList = adapter.getTextViews();
		for (int i = 0; i < arrayList.size(); i++) {
			TextView textView = (TextView) arrayList.get(i);
			if (current.equals(textView.getText().toString())) {
				textView.setTextSize(maxTextSize);
				textView.setTextColor(context.getResources().getColor(R.color.AppTheme));
			} else {
				textView.setTextSize(minTextSize);
				textView.setTextColor(context.getResources().getColor(R.color.black));
			}
		}
	}
}
