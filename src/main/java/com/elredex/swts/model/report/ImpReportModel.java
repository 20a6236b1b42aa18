/*
 * Requests one page of report items for a numeric channel and reports the result to a
 * ReportCallBack on the main thread. The call runs on the io scheduler, and Retrofit's Gson
 * converter yields a ReportData. Only the string code "1" leads to onSuccess, and a missing data
 * list is replaced by an empty one first. Other codes, and every error RxJava reports, lead to
 * onFail with one fixed message.
 */
package com.elredex.swts.model.report;

import android.util.Log;

import com.elredex.swts.api.report.ReportApi;
import com.elredex.swts.bean.report.ReportData;
import com.elredex.swts.callback.report.ReportCallBack;
import com.elredex.swts.constant.Constant;
import com.elredex.swts.utils.HttpUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImpReportModel implements ReportModel{

    @Override
    public void getReportData(final ReportCallBack reportCallBack, int channelId, int page) {
        //得到网络请求的Retrofit对象并连接接口Api
        ReportApi reportApi = HttpUtils.getHttpUtils().getRetrofit(Constant.baseUrl).create(ReportApi.class);
        // The map holds Object values because channel_id and page go in as boxed Integers, while
        // num goes in as an empty string.
        Map<String,Object> map = new HashMap<String,Object>();
        map.put("channel_id",channelId);
        map.put("page",page);
        map.put("num","");
        //进行数据请求
        reportApi.getReportData(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ReportData>() {
                    // The Disposable is not stored, so a request that has started runs until it
                    // ends.
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ReportData reportData) {
                        Log.e("tag","数据请求成功");
                        if (reportData != null){
                            // For example, code "1" with a null list gives onSuccess(empty list),
                            // and code "2" gives onFail.
                            String code = reportData.getCode();
                            // Only "1" passes the list on; any other or missing code is a
                            // failure.
                            if ("1".equals(code)){
                                List<ReportData.DataBean> data = reportData.getData();
                                // A missing list is an empty page.
                                if (data == null){
                                    data = new ArrayList<>();
                                }
                                // The list handed over here is never null, because of the
                                // substitution just above.
                                reportCallBack.onSuccess(data);
                            } else {
                                reportCallBack.onFail("数据请求失败");
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Transport errors and conversion errors arrive here instead of onNext,
                        // and the callback gets the same text as a bad code.
                        Log.e("tag","数据请求失败"+e.getMessage());
                        reportCallBack.onFail("数据请求失败");
                    }

                    // Reporting is already done in onNext or onError, so completion has nothing
                    // left to do.
                    @Override
                    public void onComplete() {

                    }
                });
    }
}
