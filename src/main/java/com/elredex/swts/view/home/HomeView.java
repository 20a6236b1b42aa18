/*
 * Callback contract that returns home data entries on success, or a failure message.
 */
package com.elredex.swts.view.home;

import com.elredex.swts.bean.home.HomeData;

import java.util.List;

public interface HomeView {
    void onSuccess(List<HomeData.DataBean> dataBeans);
    void onFail(String msg);
}
