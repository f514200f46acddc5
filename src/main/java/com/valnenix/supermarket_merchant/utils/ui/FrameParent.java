/*
 * Marks itself as a root window and reports currentDialog as the current window, or itself when
 * currentDialog is null.
 */
package com.valnenix.supermarket_merchant.utils.ui;

import android.content.Context;

/**
 * 根窗口：内部再切换对话窗口，当前窗口是其当前对话窗口
 */
public class FrameParent extends WindowsBase {
    protected WindowsBase currentDialog;

    public FrameParent(Context context) {
        super(context);
        isRootWindow = true;
    }

    public WindowsBase getCurrentDialog() {
        return currentDialog != null ? currentDialog : this;
    }
}
