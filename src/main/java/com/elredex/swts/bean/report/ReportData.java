/*
 * Parsed report list for one channel, with code and message as strings and a list of DataBean
 * items that ReportAdapter shows.
 */
package com.elredex.swts.bean.report;

import java.util.List;

/**
 * 报告列表
 */
public class ReportData {
    private String code;
    private String msg;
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
        private String title;
        private String source;
        private String inputtime;
        /**
         * Relative image path; ReportAdapter prefixes it with Constant.baseUrl2 and hides the
         * image when it is null or empty.
         */
        private String thumb;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getSource() {
            return source;
        }

        public String getInputtime() {
            return inputtime;
        }

        public String getThumb() {
            return thumb;
        }
    }
}
