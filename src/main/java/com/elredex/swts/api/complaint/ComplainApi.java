package com.elredex.swts.api.complaint;

import java.util.Map;

import io.reactivex.Observable;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 投诉相关接口，基于 Constant.baseUrl
 */
public interface ComplainApi {
    //我的投诉列表 参数:token,type,page,size
    @FormUrlEncoded
    @POST("complaint/list")
    Observable<ResponseBody> getComplainList(@FieldMap Map<String, Object> map);

    //提交投诉
    @FormUrlEncoded
    @POST("complaint/add")
    Observable<ResponseBody> addComplaint(@FieldMap Map<String, Object> map);

    //我的投诉详情 参数:id,token
    @FormUrlEncoded
    @POST("complaint/detail")
    Observable<ResponseBody> getComplainDetails(@FieldMap Map<String, Object> map);

    //公开的投诉详情 参数:id
    @FormUrlEncoded
    @POST("complaint/show")
    Observable<ResponseBody> getComplainShow(@FieldMap Map<String, Object> map);

    //补充信息 参数:token,id,content
    @FormUrlEncoded
    @POST("complaint/follow")
    Observable<ResponseBody> addFollow(@FieldMap Map<String, Object> map);

    //搜索投诉对象 参数:keyword
    @FormUrlEncoded
    @POST("target/search")
    Observable<ResponseBody> searchTarget(@FieldMap Map<String, Object> map);

    //上传图片 表单字段 file
    @POST("upload")
    Observable<ResponseBody> upImg(@Body RequestBody body);
}
