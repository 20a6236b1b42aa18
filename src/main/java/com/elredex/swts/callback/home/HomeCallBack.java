/*
 * Reports home list rows on success, or a failure text otherwise.
 */
package com.elredex.swts.callback.home;

import com.elredex.swts.bean.home.HomeData;

import java.util.List;

public interface HomeCallBack {
    void onSuccess(List<HomeData.DataBean> data);
    void onFail(String result);
}
