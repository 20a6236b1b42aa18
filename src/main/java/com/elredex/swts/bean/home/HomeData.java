/*
 * Parsed home-page complaint list: a code and message kept as strings and a list of DataBean rows.
 * HomeCallBack.onSuccess takes this same row list type. Each row holds an int id and string
 * fields, including isan, ishidden1 and ishidden2, which are strings rather than booleans, so
 * callers compare them as text.
 */
package com.elredex.swts.bean.home;

import java.util.List;

/**
 * 首页投诉列表
 */
public class HomeData {
    private String code;
    private String msg;
    /**
     * May be null when the response has no data, as nothing here gives it a default.
     */
    private List<DataBean> data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private String nickname;
        private String isan;
        private String ishidden1;
        private String ishidden2;
        private String content;
        private String bgstatus;
        private String publishtime;
        private String title;
        private String target;
        private String ask;

        public int getId() {
            return id;
        }

        public String getNickname() {
            return nickname;
        }

        public String getIsan() {
            return isan;
        }

        public String getIshidden1() {
            return ishidden1;
        }

        public String getIshidden2() {
            return ishidden2;
        }

        public String getContent() {
            return content;
        }

        public String getBgstatus() {
            return bgstatus;
        }

        public String getPublishtime() {
            return publishtime;
        }

        public String getTitle() {
            return title;
        }

        public String getTarget() {
            return target;
        }

        public String getAsk() {
            return ask;
        }
    }
}
