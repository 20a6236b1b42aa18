/*
 * Links a complaint model to a complaint view. getData asks the model for data and registers the
 * presenter itself as the callback; onSuccess and onFail then pass the model's results to the view
 * unchanged. The constructor fixes both collaborators. A null model makes getData do nothing, and
 * a null view quietly drops the results.
 */
package com.elredex.swts.presenter.complaint;

import com.elredex.swts.bean.complaint.ComplainList;
import com.elredex.swts.callback.complaint.ComplainCallBack;
import com.elredex.swts.model.complain.ComplainModel;
import com.elredex.swts.view.complaint.ComplainView;

import java.util.List;

public class ImpComplainPresenter implements ComplainPresenter,ComplainCallBack{

    private ComplainModel complainModel;
    private ComplainView complainView;

    public ImpComplainPresenter(ComplainModel complainModel,ComplainView complainView) {
        this.complainModel = complainModel;
        this.complainView = complainView;
    }

    @Override
    public void getData(String token, String type, String page) {
        //进行数据请求,调用ComplainModel中的方法
        if (complainModel != null){
            // Passing this makes the replies come back through onSuccess and onFail below, which
            // the model calls on the main thread.
            complainModel.getComplainData(this,token,type,page);
        }
    }

    @Override
    public void onSuccess(List<ComplainList.DataBean.TousuBean> tousu) {
        //回调ComplainView中的方法
        if (complainView != null){
            // The list may be null if the reply had no tousu field; it is forwarded as is.
            complainView.onSuccess(tousu);
        }
    }

    @Override
    public void onFail(String result) {
        //回调ComplainView中的方法
        if (complainView != null){
            complainView.onFail(result);
        }
    }
}
