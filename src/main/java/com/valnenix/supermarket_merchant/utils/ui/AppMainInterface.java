/*
 * Declares what a main screen offers its windows: showing or closing a WindowsBase, switching
 * dialogs by key, toggling the main menu, and reporting the current window and a Context.
 */
package com.valnenix.supermarket_merchant.utils.ui;

import android.content.Context;

/**
 * 主界面提供给各窗口的操作
 */
public interface AppMainInterface {
    void setSubDialog(String mainKey, boolean isFastRefresh);

    void setDialog(String mainKey);

    void showWindow(WindowsBase win);

    void closeWindow(WindowsBase win);

    void showMainMenu(boolean visable);

    WindowsBase getCurrentWindow();

    Context getAppContext();
}
