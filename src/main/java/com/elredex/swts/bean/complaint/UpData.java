/*
 * Parsed upload result with an int code, a message and a data object whose url field holds the
 * address returned for the uploaded image.
 */
package com.elredex.swts.bean.complaint;

/**
 * 上传图片，返回图片地址
 */
public class UpData {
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

    public static class DataBean {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
