package com.pelvador.push.coder;

import android.view.Surface;

/**
 * MediaCodec 编码器外层实例接口定义
 */
public interface HardEncoderInterface {

    /**
     * MediaCodec实例化，编码名义参数预先配置化
     * @param width 编码名义宽度
     * @param height 编码名义高度
     * @param framerate 帧率
     * @param bitrate 码率 单位bit/s
     */
    boolean init(int width,int height,int framerate,int bitrate);



    /**
     * 视频数据处理回调，外部需要处理编码好的数据时候调用
     * @param onEncodedListener
     */
    void setOnEncodedListener(OnEncodedListener onEncodedListener);

    /**
     * 开始编码，开启编码线程
     */
    boolean start();

    /**
     * 停止编码动作
     */
    void stop();

    /**
     * 释放编码相关资源
     */
    void release();

    /**
     * 获取编码器输入surface
     */
    Surface getInputSurface();



    /**
     * 编码后视频数据接口
     */
    interface OnEncodedListener {

        void onSample(byte[] data, int frameType, long ts);
    }
}
