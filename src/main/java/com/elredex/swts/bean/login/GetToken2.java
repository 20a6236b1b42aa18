package com.elredex.swts.bean.login;

/**
 * 发送短信后返回的新表单token，结构与登录返回相同
 */
public class GetToken2 extends LoginData {
}
