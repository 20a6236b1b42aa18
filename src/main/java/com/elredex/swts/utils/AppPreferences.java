package com.elredex.swts.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.GsonBuilder;
import com.elredex.swts.app.SuWaApp;

/**
 *    本地存储 封装偏好设置工具类  功能：基础数据类型的存储以及javaBean对象的存储
 */
public class AppPreferences {

    /**
     * One store named "suwa" is shared by every method here.
     */
    private static SharedPreferences preferences;

    private AppPreferences() {
    }

    static {
        // This runs when the class is first used, so SuWaApp.getSuWaApp() must already return a
        // Context by then.
        preferences = SuWaApp.getSuWaApp().getSharedPreferences("suwa", Context.MODE_PRIVATE);
    }

    /**
     * 移除某个Key值已经对应的值
     */
    public static void remove(String key) {
        // commit() writes to disk before it returns, so every write here blocks the calling
        // thread.
        preferences.edit().remove(key).commit();
    }

    /**
     * 清除所有数据
     */
    public static void clearAll(){
        preferences.edit().clear().commit();
    }
    /**
     * 存储对象
     * @param object
     */
    public static void putObject(Object object){
        // The key is the runtime class name, so a subclass instance is stored under its own name
        // and getObject(Base.class) will not find it.
        putObject(object.getClass().getName(), object);
    }

    /**
     * 获取对象
     * @param tClass
     * @param <T>
     * @return
     */
    public static <T> T getObject(Class<T> tClass){
        // Returns null if nothing was stored for this class name.
        return getObject(tClass.getName(),tClass);
    }
    //提供存储基础数据类型的方法

    /**
     * 存储字符串数据
     * @param key
     * @param value
     */
    public static void putString(final String key,final String value){
        preferences.edit().putString(key,value).commit();
    }
    //提供一个获取

    /**
     * 获取字符串数据
     * @param key
     * @return
     */
    public static String getString(final String key){
        // A missing key gives an empty string, never null.
        return preferences.getString(key,"");
    }

    /**
     * 获取Int类型的数据
     * @param key
     * @param value
     * @return
     */
    public static int getInt(final String key,final int value) {
        return preferences.getInt(key, value);
    }

    /**
     * 获取Long类型的数据
     * @param key
     * @param value
     * @return
     */
    public static long getLong(final String key,final long value) {
        return preferences.getLong(key, value);
    }

    /**
     * 获取float类型的数据
     * @param key
     * @param value
     * @return
     */
    public static float getFloat(final String key,final float value) {
        return preferences.getFloat(key, value);
    }


    /**
     * 存储boolean类型的数据
     * @param key
     * @param value
     */
    public static void putBoolean(final String key,final boolean value){
        preferences.edit().putBoolean(key,value).commit();
    }
    //提供一个获取

    /**
     * 获取Boolean类型的数据
     * @param key
     * @param value
     * @return
     */
    public static boolean getBoolean(final String key,final boolean value){
        return preferences.getBoolean(key,value);
    }

    /**
     * 存储long类型的数据
     * @param key
     * @param value
     */
    public static void putLong(final String key,final long value){
        preferences.edit().putLong(key,value).commit();
    }

    /**
     * 存储int类型的数据
     * @param key
     * @param value
     */
    public static void putInt(final String key,final int value) {
        preferences.edit().putInt(key, value).commit();
    }

    /**
     * 存储float类型的数据
     * @param key
     * @param value
     */
    public static void putFloat(final String key,final float value){
        preferences.edit().putFloat(key,value).commit();
    }

    /**
     * 存储数据
     * @param key
     * @param object
     */
    private static void putObject(final String key,final Object object){
        // A null object stores nothing and leaves any older value in place.
        if (object == null){
            return;
        }
        String json = new GsonBuilder().create().toJson(object);
        preferences.edit().putString(key,json).commit();
    }

    /**
     * 获取数据
     * @param key
     * @param tClass
     * @param <T>
     * @return
     */
    private static <T>T getObject(final String key,final Class<T> tClass){
        String json = preferences.getString(key,"");
        // A stored empty string is treated the same as a missing key.
        if (json.isEmpty()){
            return null;
        }
        // If the text under this key is not valid JSON for tClass, Gson throws here.
        return  new GsonBuilder().create().fromJson(json,tClass);
    }
}
