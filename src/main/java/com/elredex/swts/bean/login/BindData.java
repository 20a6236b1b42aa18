/*
 * Result of binding a third-party account: only an int code and a message.
 */
package com.elredex.swts.bean.login;

/**
 * 绑定三方账号的结果
 */
public class BindData {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
