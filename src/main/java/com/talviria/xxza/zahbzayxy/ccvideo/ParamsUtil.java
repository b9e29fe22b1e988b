/*
 * Converts player positions into display text through DateUtil.
 */
package com.talviria.xxza.zahbzayxy.ccvideo;

import com.talviria.xxza.zahbzayxy.utils.DateUtil;

/**
 * 播放时间显示
 */
public class ParamsUtil {

    //毫秒转成 mm:ss，满一小时为 HH:mm:ss
    public static String millsecondsToStr(long milliseconds) {
        // Integer division drops the sub-second part: 61999 ms becomes 61 seconds.
        return DateUtil.secondFormat(milliseconds / 1000);
    }
}
