/*
 * Wraps the XListView of an inflated layout in a paged list backed by items. startRefresh and
 * onLoadMore both go through load, which calls the subclass's getDataSource on a new thread, turns
 * the array named arrayName into plain Java rows through toList and toJava, and posts back to
 * update items, page and the footer. Subclasses supply getDataSource and the row views and call
 * setArrayName to name the array to read. The view must be built on the UI thread, since
 * mListHandler posts to the thread that creates it.
 */
package com.valnenix.supermarket_merchant.utils.ui;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.valnenix.supermarket_merchant.R;
import com.valnenix.supermarket_merchant.exception.NetConnectionException;
import com.valnenix.supermarket_merchant.maxwin.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分页列表：在工作线程中取 getDataSource(page)，读取 arrayName 数组为行（Map，嵌套数组为 List），
 * 底栏请求时加载下一页。页码从 1 开始。
 */
public abstract class BaseXListView extends LinearLayout implements XListView.IXListViewListener {
    /**
     * Rows as built by toJava (Maps, Lists or plain values), changed only in the posted runnable
     * on the UI thread.
     */
    protected List<Object> items = new ArrayList<Object>();
    protected View layoutMain;
    private XListView mListView;
    private LayoutInflater mInflater;
    private BaseAdapter mAdapter;
    private Handler mListHandler = new Handler();
    private String arrayName;
    /**
     * The last page that came back with rows; onLoadMore asks for the one after it.
     */
    private int page = 1;

    public BaseXListView(Context context, int layout) {
        super(context);
        mInflater = LayoutInflater.from(context);
        layoutMain = mInflater.inflate(layout, null);
        addView(layoutMain, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        // The inflated layout must contain an XListView with the id xListView.
        mListView = (XListView) layoutMain.findViewById(R.id.xListView);
        mAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return items.size();
            }

            @Override
            public Object getItem(int position) {
                return items.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Hands each row to the subclass together with the shared inflater.
                return BaseXListView.this.getView(position, convertView, parent, mInflater);
            }
        };
        mListView.setAdapter(mAdapter);
        mListView.setXListViewListener(this);
    }

    public abstract JSONObject getDataSource(int page) throws NetConnectionException, JSONException;

    public abstract View getView(int position, View convertView, ViewGroup parent, LayoutInflater mInflater);

    public void setArrayName(String arrayName) {
        this.arrayName = arrayName;
    }

    public void setFooter(boolean footer) {
        // Turns the footer that asks for the next page on or off.
        mListView.setPullLoadEnable(footer);
    }

    /**
     * 重新加载第一页
     */
    public void startRefresh() {
        // Rows are replaced only when page 1 arrives; if the load fails the old rows stay.
        load(1);
    }

    @Override
    public void onLoadMore() {
        // page only advances on a non-empty result, so after an empty page this asks for the same
        // page again.
        load(page + 1);
    }

    private void load(final int pageNum) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<Object> rows = null;
                try {
                    // optJSONArray gives null when the key is missing or not an array, and toList
                    // turns that into an empty list, so a missing array counts as an empty page
                    // rather than a failure.
                    rows = toList(getDataSource(pageNum).optJSONArray(arrayName));
                } catch (NetConnectionException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // rows stays null only when getDataSource or the conversion threw.
                final List<Object> result = rows;
                mListHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result == null) {
                            // 加载失败：保留已有的行，底栏可再次点击
                            mListView.stopLoadMore(true);
                            return;
                        }
                        // Page 1 replaces the rows; any later page appends to them.
                        if (pageNum == 1) {
                            items.clear();
                        }
                        items.addAll(result);
                        // Example: with page 2 loaded, an empty page 3 leaves page at 2.
                        if (!result.isEmpty()) {
                            page = pageNum;
                        }
                        mAdapter.notifyDataSetChanged();
                        // The flag is false only when a page came back empty.
                        mListView.stopLoadMore(!result.isEmpty());
                    }
                });
            }
        }).start();
    }

    private static List<Object> toList(JSONArray array) throws JSONException {
        List<Object> list = new ArrayList<Object>();
        // A null array gives an empty list.
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(toJava(array.get(i)));
        }
        return list;
    }

    /**
     * Converts recursively: a JSONArray becomes a List, a JSONObject a HashMap, and anything else,
     * such as strings, numbers, booleans or JSONObject.NULL, is returned unchanged.
     */
    private static Object toJava(Object value) throws JSONException {
        if (value instanceof JSONArray) {
            return toList((JSONArray) value);
        }
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            // A HashMap keeps no key order, so rows cannot rely on the order of the JSON fields.
            Map<String, Object> map = new HashMap<String, Object>();
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, toJava(object.get(key)));
            }
            return map;
        }
        return value;
    }
}
