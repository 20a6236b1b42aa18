/*
 * Entry point a view calls to load a channel's report page.
 */
package com.elredex.swts.presenter.report;

public interface ReportPresenter {
    //进行获取数据，参数：频道id，页数
    void getData(int channelId, int page);
}
