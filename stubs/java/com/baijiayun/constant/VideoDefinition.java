/*
 * 替身：百家云点播播放器（com.baijiayun）的清晰度，从低到高；UNKNOWN 表示未指定。
 */
package com.baijiayun.constant;

public enum VideoDefinition {
    SD(0), HD(1), SHD(2), _720P(3), _1080P(4), UNKNOWN(-1);

    private final int mType;

    VideoDefinition(int type) {
        mType = type;
    }

    public int getType() {
        return mType;
    }
}
