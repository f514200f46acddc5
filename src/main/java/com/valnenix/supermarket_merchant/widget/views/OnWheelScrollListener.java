package com.valnenix.supermarket_merchant.widget.views;

/**
 * Told when a touch scroll of a WheelView starts and when it has settled on a whole item.
 */
public interface OnWheelScrollListener {

	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}
