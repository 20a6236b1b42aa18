package com.elredex.swts.api.my;

import com.elredex.swts.bean.login.BindData;

import java.util.Map;

import io.reactivex.Observable;
import okhttp3.ResponseBody;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 我的页面相关接口。消息和评论基于 Constant.baseUrl，绑定基于 Constant.loginUrl
 */
public interface MyApi {
    //我的消息 参数:token,page,size
    @FormUrlEncoded
    @POST("message")
    Observable<ResponseBody> getMessage(@FieldMap Map<String, String> map);

    //更改消息状态 参数:token,id
    @FormUrlEncoded
    @POST("message/status")
    Observable<ResponseBody> getMessageStatus(@FieldMap Map<String, String> map);

    //我的评论 参数:token,page
    @FormUrlEncoded
    @POST("comment")
    Observable<ResponseBody> getComment(@FieldMap Map<String, String> map);

    //绑定或者修改手机号
    @FormUrlEncoded
    @POST("bindphone")
    Observable<ResponseBody> bindPhone(@Field("type") String type, @Field("save") String save,
                                       @Field("openid") String openid, @Field("captcha") String captcha,
                                       @Field("mobile") String mobile, @Field("__token__") String formToken,
                                       @Field("token") String token, @Field("ssid") String ssid);

    //绑定三方账号
    @FormUrlEncoded
    @POST("bind")
    Observable<BindData> bindLoginType(@Field("type") String type, @Field("openid") String openid,
                                       @Field("token") String token);
}
