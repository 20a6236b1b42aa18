/*
 * Requests one page of home items through Retrofit and reports the result to a HomeCallBack on the
 * main thread. The request runs on the io scheduler, and the Gson converter maps the reply
 * straight to HomeData. The string code then decides the outcome. Code "1" yields onSuccess with
 * the item list, or with an empty list when the data is absent. Any other code, and any transport
 * or conversion error, yields onFail with a fixed message.
 */
package com.elredex.swts.model.home;

import android.util.Log;

import com.elredex.swts.api.home.HomeApi;
import com.elredex.swts.bean.home.HomeData;
import com.elredex.swts.callback.home.HomeCallBack;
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

public class ImpHomeModel implements HomeModel{

    @Override
    public void getHomeData(final HomeCallBack homeCallBack, String type, String page) {
        //得到网络请求的Retrofit对象并连接接口Api
        HomeApi homeApi = HttpUtils.getHttpUtils().getRetrofit(Constant.baseUrl).create(HomeApi.class);
        // The query carries type and page as the caller passed them, plus num, which is always an
        // empty string.
        Map<String,Object> map = new HashMap<String,Object>();
        map.put("type",type);
        map.put("num","");
        map.put("page",page);
        //进行数据请求
        homeApi.getHomeData(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<HomeData>() {
                    // The Disposable is dropped, so this request cannot be cancelled from here.
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(HomeData homeData) {
                        Log.i("tag","数据请求成功");
                        if (homeData != null){
                            // The code is a String, so it is compared with equals. For example,
                            // code "1" with no data gives onSuccess(empty list), while code "0" or
                            // a missing code gives onFail.
                            String code = homeData.getCode();
                            Log.i("tag","code值--"+code);
                            // Only "1" passes the list on; any other or missing code is a
                            // failure.
                            if ("1".equals(code)){
                                List<HomeData.DataBean> data = homeData.getData();
                                // A missing list is an empty page.
                                if (data == null){
                                    data = new ArrayList<>();
                                }
                                // data can no longer be null at this point, so the size call
                                // cannot throw.
                                Log.i("tag","首页数据的长度--"+data.size());
                                homeCallBack.onSuccess(data);
                            } else {
                                homeCallBack.onFail("数据请求失败");
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network failures, non-2xx HTTP responses and JSON conversion errors all
                        // arrive here; the detail goes only to the log.
                        Log.e("tag","数据请求失败"+e.getMessage());
                        homeCallBack.onFail("数据请求失败");
                    }

                    // Results are reported in onNext and onError, so completion needs no handling.
                    @Override
                    public void onComplete() {

                    }
                });
    }


}
