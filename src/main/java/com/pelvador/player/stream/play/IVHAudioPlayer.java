/*
 * Contract for an audio output that is initialised with a sample rate, channel layout and format,
 * then fed raw byte chunks, and finally released.
 */
package com.pelvador.player.stream.play;

/**
 * 音频播放接口
 */
public interface IVHAudioPlayer {

    boolean init(int sampleRateInHz, int channelConfig, int audioFormat);

    void play(byte[] data, int size);

    void start();

    void stop();

    boolean isReady();

    void release();
}
