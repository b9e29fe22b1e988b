/*
 * Formats a playback time by handing the milliseconds to another ParamsUtil class's
 * millsecondsToStr.
 */
package com.za.xxza.main.school;

/**
 * 播放时间显示
 */
public class ParamsUtil {

    //毫秒转成 mm:ss，满一小时为 HH:mm:ss
    public static String millsecondsToStr(long milliseconds) {
        return com.talviria.xxza.zahbzayxy.ccvideo.ParamsUtil.millsecondsToStr(milliseconds);
    }
}
