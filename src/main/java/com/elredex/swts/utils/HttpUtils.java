/*
 * Hands out one shared HttpUtils instance and builds Retrofit clients that log through
 * LogInterceptor, parse JSON with Gson and return RxJava2 types. getRetrofit makes a new
 * OkHttpClient and a new Retrofit on every call, so each model request above gets its own client
 * for the base URL it passes in.
 */
package com.elredex.swts.utils;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Description :  封装Retrofit工具类
 */
public class HttpUtils {

    /**
     * Set lazily by getHttpUtils and never reset afterwards.
     */
    private static HttpUtils httpUtils;
    // 下面是双重检验的机制来进行单例模式
    public static HttpUtils getHttpUtils() {
// synchronized作为关键字加到类上，对class对象进行加锁
        synchronized (HttpUtils.class) {
            // Both synchronized blocks lock HttpUtils.class, so every call takes the lock before
            // this first check, and at most one instance is ever created.
            if (httpUtils == null) {
// 使用双重检查加锁，防止在判断null的时候，很多线程同时进入了同步块内
                synchronized (HttpUtils.class) {
                    if (httpUtils == null) {
                        httpUtils = new HttpUtils();
                    }
                }
            }
        }
        // Returned outside the lock, but always after the instance has been created at least once.
        return httpUtils;
    }

    /**
     * 提供的传入获取Retrofit
     *
     * @param url 请求的baseUrl地址
     * @return Retrofit
     */
    public Retrofit getRetrofit(String url) {
        //构建一个OkHttpClient对象
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        //日志拦截器
        builder.addInterceptor(new LogInterceptor());

        //获取Retrofit对象
        return new Retrofit.Builder()
                .baseUrl(url)
                .addConverterFactory(GsonConverterFactory.create())
                .client(builder.build())//添加OkHttpClient
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }
}
