package com.valnenix.supermarket_merchant.widget.views;

/**
 * Told whenever the current item of a WheelView changes, by touch or by setCurrentItem.
 */
public interface OnWheelChangedListener {

	/**
	 * @param wheel the wheel whose current item changed
	 * @param oldValue the index it had before
	 * @param newValue the index it has now
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
