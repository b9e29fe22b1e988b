/*
 * 替身：友盟分享（com.umeng.socialize）的分享平台。
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    /**
     * Only four platforms; the library defines many more.
     */
    WEIXIN, WEIXIN_CIRCLE, QQ, QZONE
}
