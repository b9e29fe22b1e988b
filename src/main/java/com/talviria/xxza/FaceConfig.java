/*
 * Holds process-wide face-detection settings as static fields. The liveness list starts empty, and
 * the list and the three flags are mutable, so any code can change them for later readers.
 */
package com.talviria.xxza;

import com.baidu.idl.face.platform.LivenessTypeEnum;

import java.util.ArrayList;
import java.util.List;

public class FaceConfig {
    // 授权ID
    public static final String licenseID = "YOUR_LICENSE_ID";
    // 授权文件名称
    public static final String licenseFileName = "idl-license.face-android";
    // 活体检测类型
    public static List<LivenessTypeEnum> livenessList = new ArrayList<>();
    // 活体动作顺序是否随机
    public static boolean isLivenessRandom = false;
    // 是否开启声音提示
    public static boolean isOpenSound = true;
    public static boolean isActionLive = true;
}
