/*
 * Shared constants: request base addresses, an image path prefix, the integer codes 1 to 5 used
 * for channels and statuses, and the first page number.
 */
package com.elredex.swts.constant;

/**
 * 常量：接口地址、微信参数、频道和状态
 */
public class Constant {
    //接口地址，指向本机的服务
    public static final String baseUrl = "http://localhost:8090/api/";
    /**
     * Base for LoginApi and for the bind calls in MyApi, per their comments.
     */
    public static final String loginUrl = "http://localhost:8090/user/";
    //图片地址前缀
    public static final String baseUrl2 = "http://localhost:8090/uploads/";
    //微信开放平台参数：此处没有真实的key，留空
    public static final String WX_APPID = "";
    public static final String WX_AppSecret = "";
    //首页频道：最热、最新、已回复、已完成；报告频道：媒体、投诉报告、投诉新闻、消费警示；
    //投诉状态：2未处理、3已回复、4已解决、5已过期
    public static final int type1 = 1;
    public static final int type2 = 2;
    public static final int type3 = 3;
    public static final int type4 = 4;
    public static final int type5 = 5;
    //首页页数
    public static final int page = 1;
}
