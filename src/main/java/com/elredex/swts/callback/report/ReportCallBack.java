/*
 * Delivers the report list items on success, or a text describing the failure.
 */
package com.elredex.swts.callback.report;

import com.elredex.swts.bean.report.ReportData;

import java.util.List;

public interface ReportCallBack {
    void onSuccess(List<ReportData.DataBean> data);
    void onFail(String result);
}
