package com.valnenix.supermarket_merchant.widget.adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Wheel adapter whose items are texts. Each item view is inflated from itemResource (a bare
 * TextView when it is 0) and its text goes into the view itemTextResource (the item view itself
 * when that is 0). The item at currentItem gets text size maxsize, every other one minsize.
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

	protected Context context;
	protected LayoutInflater inflater;
	protected int itemResource;
	protected int itemTextResource;
	protected int currentItem;
	protected int maxsize;
	protected int minsize;
	/** Every item view handed out, and at the same position its text view. */
	private ArrayList<View> itemViews = new ArrayList<View>();
	private ArrayList<TextView> textViews = new ArrayList<TextView>();

	protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource,
			int currentItem, int maxsize, int minsize) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.itemResource = itemResource;
		this.itemTextResource = itemTextResource;
		this.currentItem = currentItem;
		this.maxsize = maxsize;
		this.minsize = minsize;
	}

	public void setItemTextResource(int itemTextResource) {
		this.itemTextResource = itemTextResource;
	}

	@Override
	public abstract int getItemsCount();

	protected abstract CharSequence getItemText(int index);

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		View view = convertView;
		if (view == null) {
			if (itemResource == 0) {
				TextView text = new TextView(context);
				text.setGravity(Gravity.CENTER);
				view = text;
			} else {
				view = inflater.inflate(itemResource, parent, false);
			}
		}
		TextView text = getTextView(view);
		if (text != null) {
			text.setText(getItemText(index));
			text.setTextSize(index == currentItem ? maxsize : minsize);
			if (!itemViews.contains(view)) {
				itemViews.add(view);
				textViews.add(text);
			}
		}
		return view;
	}

	/**
	 * The text views of the items the wheel shows now (their item view sits in the wheel).
	 */
	public ArrayList<View> getTextViews() {
		ArrayList<View> shown = new ArrayList<View>();
		for (int i = 0; i < itemViews.size(); i++) {
			if (itemViews.get(i).getParent() != null) {
				shown.add(textViews.get(i));
			}
		}
		return shown;
	}

	private TextView getTextView(View view) {
		if (itemTextResource == 0) {
			return view instanceof TextView ? (TextView) view : null;
		}
		View text = view.findViewById(itemTextResource);
		return text instanceof TextView ? (TextView) text : null;
	}
}
