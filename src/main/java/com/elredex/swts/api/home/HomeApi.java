package com.elredex.swts.api.home;

import com.elredex.swts.bean.home.HomeData;

import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 首页接口，基于 Constant.baseUrl
 */
public interface HomeApi {
    //首页列表 参数:type,num,page
    @FormUrlEncoded
    @POST("home")
    Observable<HomeData> getHomeData(@FieldMap Map<String, Object> map);
}
