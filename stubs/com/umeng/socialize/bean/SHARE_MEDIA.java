/*
 * Stand-in for Umeng share's platforms, which can't be had here: the ones the app offers.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN,
    WEIXIN_CIRCLE
}
