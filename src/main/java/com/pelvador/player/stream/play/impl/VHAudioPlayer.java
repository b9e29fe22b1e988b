/*
 * Plays PCM through a streaming AudioTrack. init builds a track for the given format, play writes
 * buffers and starts the track when needed, and isReady gates writing. start and stop have no
 * effect until init has created a track.
 */
package com.pelvador.player.stream.play.impl;

import android.media.AudioManager;
import android.media.AudioTrack;

import com.pelvador.player.stream.play.IVHAudioPlayer;

public class VHAudioPlayer implements IVHAudioPlayer {

    public static final int AUDIO_FRAME_SIZE = 4096;
    private AudioTrack mAudioTrack;
    private boolean isReady = false;

    @Override
    public boolean init(int sampleRateInHz, int channelConfig, int audioFormat) {
        mAudioTrack = null;
        // The buffer is at least AUDIO_FRAME_SIZE bytes. For example, a minimum of 3528 is raised
        // to 4096, as is a negative error result, while a larger minimum is kept.
        int size = AudioTrack.getMinBufferSize(sampleRateInHz, channelConfig, audioFormat);
        if (AUDIO_FRAME_SIZE > size) {
            size = AUDIO_FRAME_SIZE;
        }
        mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC,
                sampleRateInHz, channelConfig,
                audioFormat, size, AudioTrack.MODE_STREAM);
        int playstate = mAudioTrack.getPlayState();
        // The player is ready only when the new track is both stopped and initialised; otherwise
        // play ignores data.
        if (playstate == AudioTrack.PLAYSTATE_STOPPED
                && mAudioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
            isReady = true;
        } else {
            isReady = false;
        }
        return isReady;
    }

    @Override
    public void play(byte[] data, int size) {
        if (isReady) {
            // The track is started on the first write, so audio plays even when start ran before
            // init created the track.
            if (mAudioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
                mAudioTrack.write(data, 0, size);
            } else {
                mAudioTrack.play();
                mAudioTrack.write(data, 0, size);
            }
        }
    }

    @Override
    public void start() {
        if (mAudioTrack != null && mAudioTrack.getPlayState() != AudioTrack.PLAYSTATE_PLAYING) {
            mAudioTrack.play();
        }
    }

    @Override
    public void stop() {
        if (mAudioTrack != null && mAudioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
            mAudioTrack.stop();
        }
    }

    /**
     * 是否可用
     *
     * @return 是否可用
     */
    @Override
    public boolean isReady() {
        return isReady;
    }

    @Override
    public void release() {
        // Readiness is cleared first, then the track is stopped and freed; init can build a new
        // one afterwards.
        isReady = false;
        if (mAudioTrack != null) {
            stop();
            mAudioTrack.release();
            mAudioTrack = null;
        }
    }

}
