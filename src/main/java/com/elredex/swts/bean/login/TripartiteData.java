/*
 * Parsed third-party login result; it has the same fields as LoginData, a code, message and data
 * token, but does not extend it.
 */
package com.elredex.swts.bean.login;

/**
 * 三方登录，返回用户token
 */
public class TripartiteData {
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
        private String token;

        public String getToken() {
            return token;
        }
    }
}
