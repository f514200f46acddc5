/*
 * Process-wide holder for the logged-in shop, its type and its available balance, reached through
 * the lazily created getInstance singleton. It also has a helper that limits amount input fields
 * to two decimal places.
 */
package com.valnenix.supermarket_merchant.data;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.valnenix.supermarket_merchant.bean.ShopInfo;

/**
 * 全局数据：登录的商家、商家类型和可用余额
 */
public class Data {
    private static Data instance;

    public ShopInfo shopInfo;
    // 商家类型，"1" 与其他类型显示的入口不同
    public String type;
    // 可用余额
    public double score;

    /**
     * Synchronized so that two threads calling at the same time cannot each create an instance.
     */
    public static synchronized Data getInstance() {
        if (instance == null) {
            instance = new Data();
        }
        return instance;
    }

    /**
     * 金额输入框最多保留两位小数
     */
    public static void setNumPoint(final EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                int point = text.indexOf('.');
                // Counts the characters after the point; e.g. "12.345" has the point at 2 and
                // length 6, so 6-2-1 = 3 > 2 and the text from index 5 is deleted, leaving
                // "12.34". The deletion fires the watcher again, which then finds two decimals and
                // does nothing.
                if (point >= 0 && text.length() - point - 1 > 2) {
                    s.delete(point + 3, s.length());
                }
            }
        });
    }
}
