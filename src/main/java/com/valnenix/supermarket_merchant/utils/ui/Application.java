/*
 * Sets up the shared ImageLoader with default settings once, when the process starts and before
 * any screen loads images; appMain is a static, process-wide reference to the main screen.
 */
package com.valnenix.supermarket_merchant.utils.ui;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 应用入口：初始化图片加载，保存主界面
 */
public class Application extends android.app.Application {
    public static AppMainInterface appMain;

    @Override
    public void onCreate() {
        super.onCreate();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }
}
