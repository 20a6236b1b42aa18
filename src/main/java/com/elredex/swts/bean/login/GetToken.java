/*
 * Parsed form-token response; data holds the token and ssid that the later sms, login and
 * third-party login requests send as __token__ and ssid.
 */
package com.elredex.swts.bean.login;

/**
 * 表单token和ssid
 */
public class GetToken {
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
        private String ssid;

        public String getToken() {
            return token;
        }

        public String getSsid() {
            return ssid;
        }
    }
}
