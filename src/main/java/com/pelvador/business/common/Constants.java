/*
 * Shared integer codes for camera side, screen orientation, audio capture defaults and resolution
 * tiers, plus a draw-mode enum. LiveParam implements this interface so it can use these names
 * without qualifying them.
 */
package com.pelvador.business.common;

public interface Constants {
    enum DrawMode {
        kPelvaDorDrawModeNone(0), kPelvaDorDrawModeAspectFit(1), kPelvaDorDrawModeAspectFill(2);
        private int _value;

        DrawMode(int Value) {
            this._value = Value;
        }

        public int getValue() {
            return _value;
        }
    }

    int CAMERA_FRONT = 0;
    int CAMERA_BACK = 1;
    int Screen_orientation_portrait = 1;
    int Screen_orientation_landscape = 0;

    int CHANNEL_NUM = 1;
    int SAMPLE_RATE = 16000;
    int AUDIO_BITRATE = 16000;
    int AUDIO_FORMAT = 2;

    int TYPE_HDPI = 1;
    int TYPE_XHDPI = 2;
    int TYPE_XXHDPI = 3;
}
