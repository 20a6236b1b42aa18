/*
 * MessageAdapter and ReportAdapter call it with the tapped row's bound position.
 */
package com.elredex.swts.callback;

/**
 * 列表条目点击回调，参数为条目位置
 */
public interface ItemOnClick {
    void click(int position);
}
