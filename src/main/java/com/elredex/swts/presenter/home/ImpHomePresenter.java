/*
 * Links a home model to a home view. getData starts the model request with the presenter itself as
 * the callback, and the callback methods forward the model's results to the view unchanged. Both
 * references are set once in the constructor. A null model turns getData into a no-op, and a null
 * view ignores the results.
 */
package com.elredex.swts.presenter.home;

import com.elredex.swts.bean.home.HomeData;
import com.elredex.swts.callback.home.HomeCallBack;
import com.elredex.swts.model.home.HomeModel;
import com.elredex.swts.view.home.HomeView;

import java.util.List;

public class ImpHomePresenter implements HomePresenter,HomeCallBack{

    private HomeModel homeModel;
    private HomeView homeView;

    public ImpHomePresenter(HomeModel homeModel, HomeView homeView) {
        this.homeModel = homeModel;
        this.homeView = homeView;
    }

    @Override
    public void getData(String type, String page) {
        //进行数据请求,调用HomeModel中的方法
        if (homeModel != null){
            // Handing over this routes the model's success and failure replies to the callback
            // methods below.
            homeModel.getHomeData(this,type,page);
        }
    }

    @Override
    public void onSuccess(List<HomeData.DataBean> data) {
        //调用HomeView中的方法
        if (homeView != null){
            homeView.onSuccess(data);
        }
    }

    @Override
    public void onFail(String result) {
        //调用HomeView中的方法
        if (homeView != null){
            homeView.onFail(result);
        }
    }
}
