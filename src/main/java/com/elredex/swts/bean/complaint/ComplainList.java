package com.elredex.swts.bean.complaint;

import java.util.List;

/**
 * 我的投诉列表
 */
public class ComplainList {
    private int code;
    private String msg;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private List<TousuBean> tousu;

        public List<TousuBean> getTousu() {
            return tousu;
        }

        public void setTousu(List<TousuBean> tousu) {
            this.tousu = tousu;
        }

        public static class TousuBean {
            private int id;
            private String ts_type;
            private String inputtime;
            private String title;
            private String description;
            private String obj;
            private String claim;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getTs_type() {
                return ts_type;
            }

            public void setTs_type(String ts_type) {
                this.ts_type = ts_type;
            }

            public String getInputtime() {
                return inputtime;
            }

            public void setInputtime(String inputtime) {
                this.inputtime = inputtime;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getDescription() {
                return description;
            }

            public void setDescription(String description) {
                this.description = description;
            }

            public String getObj() {
                return obj;
            }

            public void setObj(String obj) {
                this.obj = obj;
            }

            public String getClaim() {
                return claim;
            }

            public void setClaim(String claim) {
                this.claim = claim;
            }
        }
    }
}
