/*
 * Callback contract that returns a list of complaint entries or a failure message.
 */
package com.elredex.swts.view.complaint;

import com.elredex.swts.bean.complaint.ComplainList;

import java.util.List;

public interface ComplainView {
    void onSuccess(List<ComplainList.DataBean.TousuBean> data);
    void onFail(String msg);
}
