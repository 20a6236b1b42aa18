/*
 * Receives either the parsed complaint list on success or a failure message string.
 */
package com.elredex.swts.callback.complaint;

import com.elredex.swts.bean.complaint.ComplainList;

import java.util.List;

public interface ComplainCallBack {
    void onSuccess(List<ComplainList.DataBean.TousuBean> data);
    void onFail(String result);
}
