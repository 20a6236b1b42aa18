/*
 * Links a report model to a report view. getData forwards the integer channel id and page to the
 * model and registers the presenter itself as the callback; the results then reach the view
 * unchanged through onSuccess and onFail. The collaborators come from the constructor. When the
 * model is null nothing is requested, and when the view is null the results are dropped.
 */
package com.elredex.swts.presenter.report;

import com.elredex.swts.bean.report.ReportData;
import com.elredex.swts.callback.report.ReportCallBack;
import com.elredex.swts.model.report.ReportModel;
import com.elredex.swts.view.report.ReportView;

import java.util.List;

public class ImpReportPresenter implements ReportPresenter,ReportCallBack{

    private ReportModel reportModel;
    private ReportView reportView;

    public ImpReportPresenter(ReportModel reportModel, ReportView reportView) {
        this.reportModel = reportModel;
        this.reportView = reportView;
    }

    @Override
    public void getData(int channelId, int page) {
        //进行数据请求,调用ReportModel中的方法
        if (reportModel != null){
            // Giving this as the callback makes the model's reply come back through the two
            // methods below.
            reportModel.getReportData(this,channelId,page);
        }
    }

    @Override
    public void onSuccess(List<ReportData.DataBean> data) {
        //调用ReportView中的方法
        if (reportView != null){
            reportView.onSuccess(data);
        }
    }

    @Override
    public void onFail(String result) {
        //调用ReportView中的方法
        if (reportView != null){
            reportView.onFail(result);
        }
    }
}
