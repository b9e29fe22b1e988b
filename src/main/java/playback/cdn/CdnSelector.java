/*
 * Looks up the CDN entry for a requested video definition in a VideoItem's play info.
 * hasDefinition reports whether the play info and that definition's entry exist. getCdnInfo does
 * no null checks and returns the first CDN of that entry, so callers should check with
 * hasDefinition before calling it.
 */
package playback.cdn;

import com.baijiayun.constant.VideoDefinition;
import com.baijiayun.videoplayer.bean.CDNInfo;
import com.baijiayun.videoplayer.bean.VideoItem;

public class CdnSelector {
    /**
     * Assumes the chosen entry is non-null and has at least one CDN; only index 0 is ever
     * returned.
     */
    public static CDNInfo getCdnInfo(VideoItem item, VideoDefinition definition) {
        CDNInfo cdnInfo;
        switch (definition) {
            case SD:
                cdnInfo = item.playInfo.low.cdnList[0];
                break;
            case HD:
                cdnInfo = item.playInfo.high.cdnList[0];
                break;
            case _720P:
                cdnInfo = item.playInfo._720p.cdnList[0];
                break;
            case SHD:
                cdnInfo = item.playInfo.superHD.cdnList[0];
                break;
            case _1080P:
                cdnInfo = item.playInfo._1080p.cdnList[0];
                break;
            case Audio:
                cdnInfo = item.playInfo.audio.cdnList[0];
                break;
            // Any definition not listed here falls back to the high entry, while hasDefinition
            // returns false for the same case.
            default:
                cdnInfo = item.playInfo.high.cdnList[0];
                break;
        }
        return cdnInfo;
    }

    public static boolean hasDefinition(VideoItem videoItem,VideoDefinition definition) {
        // Checks that the play info and the entry are present, but a true result says nothing
        // about the size of that entry's cdnList.
        if (videoItem.playInfo == null) {
            return false;
        }
        switch (definition) {
            case SD:
                if (videoItem.playInfo.low == null) {
                    return false;
                }
                break;
            case HD:
                if (videoItem.playInfo.high == null) {
                    return false;
                }
                break;
            case _720P:
                if (videoItem.playInfo._720p == null) {
                    return false;
                }
                break;
            case SHD:
                if (videoItem.playInfo.superHD == null) {
                    return false;
                }
                break;
            case _1080P:
                if (videoItem.playInfo._1080p == null) {
                    return false;
                }
                break;
            case Audio:
                if (videoItem.playInfo.audio == null) {
                    return false;
                }
                break;
            default:
                return false;
        }
        return true;
    }
}
