/*
 * Logs each OkHttp request's method and URL, passes the request on, then logs the response code
 * and a peeked copy of the body, so the response returned to the caller still has its body unread.
 */
package com.elredex.swts.utils;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 日志拦截器：打印请求和返回内容，不消耗返回体
 */
public class LogInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Log.i("tag", "请求--" + request.method() + " " + request.url());
        Response response = chain.proceed(request);
        Log.i("tag", "返回--" + response.code() + " " + response.peekBody(Long.MAX_VALUE).string());
        return response;
    }
}
