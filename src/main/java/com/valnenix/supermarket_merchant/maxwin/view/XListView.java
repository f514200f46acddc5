/*
 * ListView with a non-selectable footer text that asks a listener for the next page. A click on
 * the footer sets mLoading, shows a loading label and calls onLoadMore, but only when a listener
 * is set and no load is running. The caller must then call stopLoadMore, which clears mLoading and
 * keeps the footer clickable, or disables it when hasMore is false. setPullLoadEnable only hides
 * or shows the text.
 */
package com.valnenix.supermarket_merchant.maxwin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 带“加载更多”底栏的列表：点击底栏通知监听者加载下一页
 */
public class XListView extends ListView {
    private TextView mFooterText;
    private IXListViewListener mListener;
    private boolean mLoading = false;

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout footer = new LinearLayout(context);
        mFooterText = new TextView(context);
        mFooterText.setGravity(Gravity.CENTER);
        // Converts 12 density-independent pixels to pixels; e.g. at density 2.0 this gives 24.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        mFooterText.setPadding(padding, padding, padding, padding);
        mFooterText.setText("查看更多");
        mFooterText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // mLoading blocks repeated taps from starting a second load before stopLoadMore is
                // called.
                if (mListener != null && !mLoading) {
                    mLoading = true;
                    mFooterText.setText("正在加载...");
                    mListener.onLoadMore();
                }
            }
        });
        footer.addView(mFooterText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        // Added with isSelectable false, so the footer is not selectable as a list item; taps are
        // handled by the text's own click listener.
        addFooterView(footer, null, false);
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListener = listener;
    }

    /**
     * 是否显示加载更多底栏
     */
    public void setPullLoadEnable(boolean enable) {
        // GONE hides only the text; the footer LinearLayout itself stays attached to the list.
        mFooterText.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    /**
     * 一页加载结束；没有更多数据时底栏不再可点
     */
    public void stopLoadMore(boolean hasMore) {
        mLoading = false;
        mFooterText.setEnabled(hasMore);
        mFooterText.setText(hasMore ? "查看更多" : "没有更多了");
    }

    public interface IXListViewListener {
        void onLoadMore();
    }
}
