/*
 * Parsed user profile response with an int code, a message and a data object.
 */
package com.elredex.swts.bean.login;

/**
 * 用户信息
 */
public class UserInfo {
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
     * Profile fields, all strings: nickname, avatar, mobile, lasttype, and one field each for qq,
     * wechat and weibo; callers read them as text and check for null, since none has a default.
     */
    public static class DataBean {
        private String nickname;
        private String avatar;
        private String mobile;
        private String lasttype;
        private String qq;
        private String wechat;
        private String weibo;

        public String getNickname() {
            return nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getMobile() {
            return mobile;
        }

        public String getLasttype() {
            return lasttype;
        }

        public String getQq() {
            return qq;
        }

        public String getWechat() {
            return wechat;
        }

        public String getWeibo() {
            return weibo;
        }
    }
}
