/*
 * Entry point a view calls to load one page of home items.
 */
package com.elredex.swts.presenter.home;

public interface HomePresenter {

    //进行获取数据，参数：频道id，页数
    void getData(String type, String page);

}
