// Stand-in for the Umeng social SDK's SHARE_MEDIA platform enum (not served by any registry).
package com.umeng.socialize.bean;

/** The sign-in and share platforms the app names. */
public enum SHARE_MEDIA {
    QQ,
    QZONE,
    SINA,
    WEIXIN,
    WEIXIN_CIRCLE
}
