package com.elredex.swts.api.login;

import java.util.Map;

import io.reactivex.Observable;
import okhttp3.ResponseBody;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * 登录相关接口，基于 Constant.loginUrl
 */
public interface LoginApi {
    //获取表单token和ssid
    @GET("token")
    Observable<ResponseBody> getToken();

    //发送短信验证码 参数:mobile,__token__,ssid
    @FormUrlEncoded
    @POST("sms")
    Observable<ResponseBody> getSms(@FieldMap Map<String, Object> map);

    //手机号登录 参数:mobile,captcha,__token__,reid,ssid
    @FormUrlEncoded
    @POST("login")
    Observable<ResponseBody> login(@FieldMap Map<String, Object> map);

    //三方登录 参数:type,unicode,nickname,avatar,__token__,ssid,reid
    @FormUrlEncoded
    @POST("third")
    Observable<ResponseBody> tripartiteLogin(@FieldMap Map<String, Object> map);

    //用户信息 参数:token,app
    @FormUrlEncoded
    @POST("userinfo")
    Observable<ResponseBody> userInfo(@FieldMap Map<String, Object> map);
}
