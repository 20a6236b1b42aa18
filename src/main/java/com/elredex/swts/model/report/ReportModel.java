/*
 * Contract for requesting a channel's page of report items, with a numeric channel id and page,
 * via ReportCallBack.
 */
package com.elredex.swts.model.report;

import com.elredex.swts.callback.report.ReportCallBack;

public interface ReportModel {
    //获取数据 参数:频道id，页数
    void getReportData(ReportCallBack reportCallBack, int channelId, int page);

}
