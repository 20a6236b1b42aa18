package com.elredex.swts.api.report;

import com.elredex.swts.bean.report.ReportData;

import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 报告接口，基于 Constant.baseUrl
 */
public interface ReportApi {
    //报告列表 参数:channel_id,page,num
    @FormUrlEncoded
    @POST("report")
    Observable<ReportData> getReportData(@FieldMap Map<String, Object> map);
}
