/*
 * Base view for a screen of the main frame: a vertical LinearLayout with two public flags and
 * lifecycle hooks that do nothing until a subclass overrides them.
 */
package com.valnenix.supermarket_merchant.utils.ui;

import android.content.Context;
import android.content.Intent;
import android.widget.LinearLayout;

/**
 * 主界面 ViewFlipper 中的窗口。主窗口切换和叠加时由 MainFrameActivity 调用其生命周期方法。
 */
public class WindowsBase extends LinearLayout {
    // 显示该窗口时是否显示底部主菜单
    public boolean isShowMainMenu = true;
    // 根窗口为 FrameParent，其当前对话窗口才是当前窗口
    public boolean isRootWindow = false;

    public WindowsBase(Context context) {
        super(context);
        // Children added by subclasses stack from top to bottom.
        setOrientation(VERTICAL);
    }

    /**
     * The hooks are empty, so a subclass overrides only the events it needs.
     */
    public void onPause() {
    }

    public void onResume() {
    }

    public void onRestart() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
