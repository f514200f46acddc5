package com.valnenix.supermarket_merchant.widget.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.valnenix.supermarket_merchant.widget.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel picker. The current item sits in the middle, with the neighbours that fit in
 * the visible items above and below it. A vertical drag moves the items with the finger and
 * changes the current item one by one (each change fires onChanged) whenever another item comes
 * nearer the middle; a quick release flings further. On release the wheel settles on a whole
 * item at once and fires onScrollingFinished.
 * Every item is getHeight() / visibleItems high once the wheel is laid out.
 */
public class WheelView extends View {

	private static final int DEF_VISIBLE_ITEMS = 5;
	private static final int DEF_ITEM_HEIGHT_DP = 40;
	/** Only the finger's last moments before it lifts count towards a fling. */
	private static final int FLING_WINDOW_MS = 100;

	private WheelViewAdapter viewAdapter;
	private int visibleItems = DEF_VISIBLE_ITEMS;
	private int currentItem = 0;
	/** How far the items are drawn below their resting place, in pixels. */
	private int scrollingOffset = 0;
	private boolean isScrolling;
	private float lastTouchY;
	/** Touch samples of the current gesture: time since the finger went down, and y. */
	private List<float[]> samples = new ArrayList<float[]>();

	/** Holds the item views drawn now; the wheel measures, lays out and draws them itself. */
	private LinearLayout itemsLayout;
	private List<View> itemViews = new ArrayList<View>();
	private int firstItem;

	private Scroller scroller;
	private Paint linePaint;
	private int minFlingVelocity, maxFlingVelocity;

	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		itemsLayout = new LinearLayout(context);
		itemsLayout.setOrientation(LinearLayout.VERTICAL);
		scroller = new Scroller(context);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
		maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
		linePaint = new Paint();
		linePaint.setColor(0xFFDDDDDD);
		linePaint.setStrokeWidth(Math.max(1, getResources().getDisplayMetrics().density));
	}

	public void setVisibleItems(int count) {
		visibleItems = Math.max(1, count);
		buildItems();
		requestLayout();
		invalidate();
	}

	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		this.viewAdapter = viewAdapter;
		itemViews.clear();
		scrollingOffset = 0;
		currentItem = Math.max(0, Math.min(currentItem, getItemsCount() - 1));
		buildItems();
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * Shows the item index (kept within the items) in the middle. A different item than before
	 * fires onChanged.
	 */
	public void setCurrentItem(int index) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		index = Math.max(0, Math.min(index, count - 1));
		scrollingOffset = 0;
		if (index != currentItem) {
			changeItem(index);
		}
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	private int getItemsCount() {
		return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
	}

	private void changeItem(int index) {
		int old = currentItem;
		currentItem = index;
		buildItems();
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, old, index);
		}
	}

	/** Binds the items around the current one, reusing the views bound before. */
	private void buildItems() {
		List<View> cached = new ArrayList<View>(itemViews);
		itemViews.clear();
		itemsLayout.removeAllViews();
		int count = getItemsCount();
		int half = visibleItems / 2 + 1;
		firstItem = Math.max(0, currentItem - half);
		int last = Math.min(count - 1, currentItem + half);
		for (int i = firstItem; i <= last; i++) {
			View view = viewAdapter.getItem(i, cached.isEmpty() ? null : cached.remove(0), itemsLayout);
			if (view == null) {
				view = new View(getContext());
			}
			if (view.getParent() == null) {
				itemsLayout.addView(view);
			}
			itemViews.add(view);
		}
	}

	/** The height one item takes: its share of the wheel, or its own height before layout. */
	private int getItemHeight() {
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		if (height > 0) {
			return Math.max(1, height / visibleItems);
		}
		return getNaturalItemHeight();
	}

	private int getNaturalItemHeight() {
		int height = 0;
		if (!itemViews.isEmpty()) {
			View view = itemViews.get(0);
			if (view.getLayoutParams() != null && view.getLayoutParams().height > 0) {
				height = view.getLayoutParams().height;
			} else {
				int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
				view.measure(unspecified, unspecified);
				height = view.getMeasuredHeight();
			}
		}
		if (height <= 0) {
			height = (int) (DEF_ITEM_HEIGHT_DP * getResources().getDisplayMetrics().density);
		}
		return height;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = 0;
		int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		for (View view : itemViews) {
			view.measure(unspecified, unspecified);
			width = Math.max(width, view.getMeasuredWidth());
		}
		width += getPaddingLeft() + getPaddingRight();
		int height = getNaturalItemHeight() * visibleItems + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
				resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int itemHeight = getItemHeight();
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		int centerTop = getPaddingTop() + (height - itemHeight) / 2;
		canvas.save();
		canvas.clipRect(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + width, getPaddingTop() + height);
		for (int i = 0; i < itemViews.size(); i++) {
			View view = itemViews.get(i);
			view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
			view.layout(0, 0, width, itemHeight);
			int top = centerTop + (firstItem + i - currentItem) * itemHeight + scrollingOffset;
			canvas.save();
			canvas.translate(getPaddingLeft(), top);
			view.draw(canvas);
			canvas.restore();
		}
		canvas.restore();
		canvas.drawLine(getPaddingLeft(), centerTop, getPaddingLeft() + width, centerTop, linePaint);
		canvas.drawLine(getPaddingLeft(), centerTop + itemHeight, getPaddingLeft() + width,
				centerTop + itemHeight, linePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || getItemsCount() == 0) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			samples.clear();
			addSamples(event);
			lastTouchY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			addSamples(event);
			dragTo(event.getY());
			break;
		case MotionEvent.ACTION_UP:
			addSamples(event);
			dragTo(event.getY());
			if (!isScrolling) {
				performClick();
			}
			finishScrolling(getVelocity());
			break;
		case MotionEvent.ACTION_CANCEL:
			finishScrolling(0);
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	public boolean performClick() {
		return super.performClick();
	}

	private void addSamples(MotionEvent event) {
		for (int h = 0; h < event.getHistorySize(); h++) {
			samples.add(new float[] { event.getHistoricalEventTime(h) - event.getDownTime(), event.getHistoricalY(h) });
		}
		samples.add(new float[] { event.getEventTime() - event.getDownTime(), event.getY() });
	}

	/** Pixels per second over the samples of the last FLING_WINDOW_MS; 0 if no time passed. */
	private float getVelocity() {
		float[] last = samples.get(samples.size() - 1);
		float[] first = last;
		for (int i = samples.size() - 1; i >= 0 && last[0] - samples.get(i)[0] <= FLING_WINDOW_MS; i--) {
			first = samples.get(i);
		}
		float time = last[0] - first[0];
		if (time <= 0) {
			return 0;
		}
		float velocity = (last[1] - first[1]) * 1000 / time;
		return Math.max(-maxFlingVelocity, Math.min(maxFlingVelocity, velocity));
	}

	private void dragTo(float y) {
		int dy = (int) (y - lastTouchY);
		if (dy == 0) {
			return;
		}
		lastTouchY += dy;
		if (!isScrolling) {
			isScrolling = true;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingStarted(this);
			}
		}
		scrollingOffset += dy;
		moveByOffset();
		invalidate();
	}

	/**
	 * Turns whole items of scrollingOffset into item changes, one at a time (the items follow
	 * the finger: an upward drag brings the next items in). Nothing scrolls past either end.
	 */
	private void moveByOffset() {
		int itemHeight = getItemHeight();
		int steps = Math.round((float) scrollingOffset / itemHeight);
		int target = Math.max(0, Math.min(getItemsCount() - 1, currentItem - steps));
		scrollingOffset -= (currentItem - target) * itemHeight;
		while (currentItem != target) {
			changeItem(currentItem < target ? currentItem + 1 : currentItem - 1);
		}
		if ((currentItem == 0 && scrollingOffset > 0)
				|| (currentItem == getItemsCount() - 1 && scrollingOffset < 0)) {
			scrollingOffset = 0;
		}
	}

	/** Adds the fling's distance, settles on the nearest whole item and ends the scroll. */
	private void finishScrolling(float velocity) {
		if (Math.abs(velocity) >= minFlingVelocity) {
			if (!isScrolling) {
				isScrolling = true;
				for (OnWheelScrollListener listener : scrollingListeners) {
					listener.onScrollingStarted(this);
				}
			}
			scroller.fling(0, 0, 0, (int) velocity, 0, 0, Integer.MIN_VALUE, Integer.MAX_VALUE);
			scrollingOffset += scroller.getFinalY();
			scroller.forceFinished(true);
		}
		moveByOffset();
		scrollingOffset = 0;
		invalidate();
		if (isScrolling) {
			isScrolling = false;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingFinished(this);
			}
		}
	}
}
