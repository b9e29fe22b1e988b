/*
 * Formats a count of seconds as a clock string, adding an hours field only once the count reaches
 * 3600.
 */
package com.talviria.xxza.zahbzayxy.utils;

import java.util.Locale;

public class DateUtil {

    //秒数转成 mm:ss，满一小时为 HH:mm:ss
    public static String secondFormat(long seconds) {
        // Example: 3725 gives 1 hour, 3725 % 3600 = 125 then / 60 = 2 minutes, and 5 seconds, so
        // "01:02:05"; 125 gives "02:05".
        long hours = seconds / 3600;
        long minutes = seconds % 3600 / 60;
        long secs = seconds % 60;
        if (hours > 0) {
            return String.format(Locale.CHINA, "%02d:%02d:%02d", hours, minutes, secs);
        }
        return String.format(Locale.CHINA, "%02d:%02d", minutes, secs);
    }
}
