/*
 * 替身：百度人脸采集 SDK（com.baidu.idl.face.platform）的采集结果状态：OK 为采集成功，
 * DetectRemindCodeTimeout 为超时（替身的“相机”总能采到，不会超时）。
 */
package com.baidu.idl.face.platform;

public enum FaceStatusNewEnum {
    OK, DetectRemindCodeTimeout
}
