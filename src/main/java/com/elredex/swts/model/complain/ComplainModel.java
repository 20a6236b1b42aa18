/*
 * Declares how one page of complaints is requested, with the answer coming back through a
 * ComplainCallBack.
 */
package com.elredex.swts.model.complain;

import com.elredex.swts.callback.complaint.ComplainCallBack;

public interface ComplainModel {
    //获取数据 参数:token,类型,页数
    void getComplainData(ComplainCallBack complainCallBack, String token, String type, String page);
}
