/*
 * Callback contract that returns report data entries on success, or a failure message.
 */
package com.elredex.swts.view.report;

import com.elredex.swts.bean.report.ReportData;

import java.util.List;

public interface ReportView {
    void onSuccess(List<ReportData.DataBean> dataBeans);
    void onFail(String msg);
}
