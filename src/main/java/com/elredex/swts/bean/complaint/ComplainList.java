/*
 * Parsed result of the user's complaint list: an int code, a message and a data object whose tousu
 * list holds one TousuBean per complaint. ComplainCallBack.onSuccess takes this same TousuBean
 * list type.
 */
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

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * The list sits one level down inside data, so callers read getData().getTousu() and check
     * data for null first.
     */
    public static class DataBean {
        private List<TousuBean> tousu;

        public List<TousuBean> getTousu() {
            return tousu;
        }

        public static class TousuBean {
            /**
             * An int, unlike the string fields beside it.
             */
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

            public String getTs_type() {
                return ts_type;
            }

            public String getInputtime() {
                return inputtime;
            }

            public String getTitle() {
                return title;
            }

            public String getDescription() {
                return description;
            }

            public String getObj() {
                return obj;
            }

            public String getClaim() {
                return claim;
            }
        }
    }
}
