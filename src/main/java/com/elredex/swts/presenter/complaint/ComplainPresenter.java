/*
 * Entry point a view calls to start loading one complaint page.
 */
package com.elredex.swts.presenter.complaint;

public interface ComplainPresenter {
    //进行数据获取，参数：token,类型,页数
    void getData(String token,String type,String page);
}
