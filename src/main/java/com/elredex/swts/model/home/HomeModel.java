/*
 * Contract for requesting one page of home items via HomeCallBack.
 */
package com.elredex.swts.model.home;

import com.elredex.swts.callback.home.HomeCallBack;

public interface HomeModel {
    //获取数据，参数：频道id，页数
    void getHomeData(HomeCallBack homeCallBack, String type, String page);

}
