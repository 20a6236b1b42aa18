/*
 * A holder for complaint form data that ErFragment posts through EventBus, with map2 for its
 * fields and list for picked image Uris.
 */
package com.elredex.swts.bean.complaint;

import android.net.Uri;
import java.util.ArrayList;
import java.util.Map;

/**
 * 投诉步骤之间用EventBus传递的数据
 */
public class MessageData {
    /**
     * Not set by ErFragment, so it is null on the objects that fragment posts.
     */
    private Map<String, String> map;
    private Map<String, String> map2;
    private ArrayList<Uri> list;

    public Map<String, String> getMap() {
        return map;
    }

    public void setMap(Map<String, String> map) {
        this.map = map;
    }

    public Map<String, String> getMap2() {
        return map2;
    }

    public void setMap2(Map<String, String> map2) {
        this.map2 = map2;
    }

    public ArrayList<Uri> getList() {
        return list;
    }

    public void setList(ArrayList<Uri> list) {
        this.list = list;
    }
}
