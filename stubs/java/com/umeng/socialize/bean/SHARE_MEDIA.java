/*
 * A stand-in for the Umeng share SDK's SHARE_MEDIA, not the real library: the platforms the app names.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, QQ, SINA
}
