/*
 * 替身：百度人脸采集 SDK 的活体动作类型。应用只声明了动作列表、没有放入动作，
 * 替身的活体采集也不要求动作，因此没有取值。
 */
package com.baidu.idl.face.platform;

public enum LivenessTypeEnum {
}
