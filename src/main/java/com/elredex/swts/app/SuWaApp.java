/*
 * Keeps the Application instance in a static field during onCreate, so code without a Context can
 * reach it through getSuWaApp.
 */
package com.elredex.swts.app;

import android.app.Application;

/**
 * 应用入口：保存全局实例，供工具类取 Context
 */
public class SuWaApp extends Application {

    private static SuWaApp suWaApp;
    //推送注册id，登录时上传；不能为null
    public static String reid = "";

    @Override
    public void onCreate() {
        suWaApp = this;
        super.onCreate();
    }

    public static SuWaApp getSuWaApp() {
        return suWaApp;
    }
}
