package com.valnenix.supermarket_merchant.widget.adapters;

import android.view.View;
import android.view.ViewGroup;

/**
 * What a WheelView asks of its items: how many there are and the view that shows one of them.
 */
public interface WheelViewAdapter {

	int getItemsCount();

	/**
	 * @param index the item, from 0 to getItemsCount() - 1
	 * @param convertView a view this adapter returned before, to be reused, or null
	 * @param parent the group the view is shown in
	 */
	View getItem(int index, View convertView, ViewGroup parent);
}
