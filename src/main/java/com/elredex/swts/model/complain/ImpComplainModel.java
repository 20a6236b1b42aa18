/*
 * Fetches one page of complaints over Retrofit and RxJava and reports the outcome to a
 * ComplainCallBack on the Android main thread. The request runs on the io scheduler. The reply
 * arrives as a raw ResponseBody and is parsed with Gson here rather than by a converter, so the
 * code and data checks can choose between onSuccess with the complaint list and onFail with a
 * fixed message. Each call builds a new Api proxy, and so a new client, through HttpUtils.
 */
package com.elredex.swts.model.complain;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.elredex.swts.api.complaint.ComplainApi;
import com.elredex.swts.bean.complaint.ComplainList;
import com.elredex.swts.callback.complaint.ComplainCallBack;
import com.elredex.swts.constant.Constant;
import com.elredex.swts.utils.HttpUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

public class ImpComplainModel implements ComplainModel{

    @Override
    public void getComplainData(final ComplainCallBack complainCallBack, String token, String type, String page) {
        //得到网络请求的Retrofit对象并连接接口Api
        ComplainApi complainApi = HttpUtils.getHttpUtils().getRetrofit(Constant.baseUrl).create(ComplainApi.class);
        // The query holds token, type and page exactly as the caller passed them.
        Map<String,Object> map = new HashMap<String,Object>();
        map.put("token",token);
        map.put("type",type);
        map.put("page",page);
        // size is always sent as an empty string, and callers have no way to set it through this
        // method.
        map.put("size","");
        //进行数据请求
        complainApi.getComplainList(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {

                    // The Disposable is not kept, so nothing here can cancel a request that is
                    // running.
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {

                        try {
                            //得到请求到的数据
                            String string = responseBody.string();
                            Log.i("tag","投诉列表\n"+string);

                            //将得到的结果进行json解析
                            Gson gson = new GsonBuilder().serializeNulls().create();
                            ComplainList complainList = gson.fromJson(string, ComplainList.class);
                            // An empty body (null from Gson), a code other than 1 or a reply
                            // without its data object is a failure.
                            if (complainList != null){
                                //获取到complainList中的数据
                                //首先判断code是否等于1
                                if (complainList.getCode()==1 && complainList.getData() != null){
                                    // The list is passed on without a null check, so a data object
                                    // with no tousu field reaches onSuccess as null.
                                    List<ComplainList.DataBean.TousuBean> tousu = complainList.getData().getTousu();
                                    //把数据回传回去
                                    complainCallBack.onSuccess(tousu);
                                    // Returning here keeps the failure call below from also
                                    // running after a success.
                                    return;
                                }
                            }
                            // Reached in three cases: Gson returned null, the code is not 1, or
                            // data is missing. For example, code 0 with a full data object still
                            // ends here.
                            complainCallBack.onFail("数据请求失败");

                        } catch (IOException | JsonParseException e) {
                            // A body that cannot be read or parsed is a failure too.
                            e.printStackTrace();
                            complainCallBack.onFail("数据请求失败");
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Transport failures, and the errors the call adapter raises before
                        // onNext, end up here; the Throwable's message is only logged, and the
                        // callback always gets the same fixed text.
                        Log.e("tag","数据请求失败"+e.getMessage());
                        complainCallBack.onFail("数据请求失败");
                    }

                    // Nothing is left to do here, because all reporting already happened in onNext
                    // or onError.
                    @Override
                    public void onComplete() {

                    }
                });

    }


}
