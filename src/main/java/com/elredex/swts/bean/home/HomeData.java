package com.elredex.swts.bean.home;

import java.util.List;

/**
 * 首页投诉列表
 */
public class HomeData {
    private String code;
    private String msg;
    private List<DataBean> data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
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

        public void setId(int id) {
            this.id = id;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getIsan() {
            return isan;
        }

        public void setIsan(String isan) {
            this.isan = isan;
        }

        public String getIshidden1() {
            return ishidden1;
        }

        public void setIshidden1(String ishidden1) {
            this.ishidden1 = ishidden1;
        }

        public String getIshidden2() {
            return ishidden2;
        }

        public void setIshidden2(String ishidden2) {
            this.ishidden2 = ishidden2;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getBgstatus() {
            return bgstatus;
        }

        public void setBgstatus(String bgstatus) {
            this.bgstatus = bgstatus;
        }

        public String getPublishtime() {
            return publishtime;
        }

        public void setPublishtime(String publishtime) {
            this.publishtime = publishtime;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTarget() {
            return target;
        }

        public void setTarget(String target) {
            this.target = target;
        }

        public String getAsk() {
            return ask;
        }

        public void setAsk(String ask) {
            this.ask = ask;
        }
    }
}
