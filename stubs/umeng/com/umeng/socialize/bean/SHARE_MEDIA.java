// Stand-in for the Umeng social sign-in SDK (the QQ/Weibo sign-in services are not here).
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ, SINA
}
