/*
 * Holds push (publish) and watch (playback) settings as two lazily created shared objects and
 * turns each into a JSON parameter string. Push settings go through setPixel, which derives a
 * resolution tier, and through setFrame_rate, which clamps the rate. getParamStr then runs
 * deviceFilter against an embedded per-device JSON table keyed by Build.MODEL, which lowers the
 * tier and frame rate to what the device allows, before it writes the JSON. The result of that
 * filtering stays in mParamState, so getParamState is meaningful only after getParamStr. The enums
 * at the end supply the integer codes held by both settings objects.
 */
package com.pelvador.business.common;

import android.content.Context;
import android.os.Build;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveParam implements Constants{
    private static final String TAG="LiveParam";
    /**
     * Maps a device model to the resolution keys 1080p, 720p and 480p. Each of those maps 10fps,
     * 15fps and 25fps to whether that rate is allowed, and deviceFilter parses the whole table
     * again on every call.
     */
    private static String blacklist="{\n  \"MI 4LTE\" : {\n    \"1080p\" : {\n      \"10fps\" : true,\n      \"15fps\" : false,\n      \"25fps\" : false\n    },\n    \"480p\" : {\n      \"10fps\" : true,\n      \"15fps\" : true,\n      \"25fps\" : true\n    },\n    \"720p\" : {\n      \"10fps\" : true,\n      \"15fps\" : false,\n      \"25fps\" : false\n    }\n  },\n  \"HUAWEI P7-L07\" : {\n    \"1080p\" : {\n      \"10fps\" : false,\n      \"15fps\" : false,\n      \"25fps\" : false\n    },\n    \"480p\" : {\n      \"10fps\" : true,\n      \"15fps\" : true,\n      \"25fps\" : false\n    },\n    \"720p\" : {\n      \"10fps\" : false,\n      \"15fps\" : false,\n      \"25fps\" : false\n    }\n  }\n}";
    private static final int platform=5;
    /**
     * Read once when the class loads. It serves as the blacklist key and is also sent as
     * device_type in both parameter strings.
     */
    private static String device_type= Build.MODEL;//设备类型
    private static String device_identifier="";//设备编号

    /**
     * Appends a newline after every line, so a non-empty resource always ends with one and an
     * empty resource gives "". An exception while reading returns null, and the reader is closed
     * either way. An unknown resId throws from openRawResource before the try, so it does not
     * become null.
     */
    public static String readTextFile(Context context, int resId) {
        InputStream inputStream = context.getResources().openRawResource(resId);

        BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));
        StringBuilder result = new StringBuilder();
        String line;
        try {
            while ((line = br.readLine()) != null) {
                result.append(line);
                result.append("\n");
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                br.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result.toString();
    }

    //音频采样格式
    public enum VHAVSampleFormat {
        /**
         * Audio sample format codes. Here only S16 (1) is used, as PushParam's default
         * src_sample_fmt.
         */
        VH_AV_SAMPLE_FMT_NONE(-1),//NONE
        VH_AV_SAMPLE_FMT_U8(0),          ///< unsigned 8 bits
        VH_AV_SAMPLE_FMT_S16(1),         ///< signed 16 bits
        VH_AV_SAMPLE_FMT_S32(2),         ///< signed 32 bits
        VH_AV_SAMPLE_FMT_FLT(3),         ///< float
        VH_AV_SAMPLE_FMT_DBL(4);
        private int _value;

        VHAVSampleFormat(int Value) {
            this._value = Value;
        }

        public int getValue() {
            return _value;
        }
    }

    /**
     * Created on the first request and reused after that. Every caller of getPushParam or
     * getWarchParam reads and changes the same object.
     */
    private static PushParam push_param=null;
    private static WatchParam warch_param=null;
    /**
     * 直播推流相关参数
     */
    public static PushParam getPushParam() {
        if(push_param==null){
            push_param=new PushParam();
        }
        return push_param;
    }

    /**
     * HDPI maps to 640, XHDPI to 1280 and XXHDPI to 1920. Any other value falls back to 640, so an
     * unknown tier is treated as HDPI.
     */
    public static final int getVideoWidth(int type){
        int result;
        switch (type){
            case Constants.TYPE_HDPI:
                result=640;
                break;
            case Constants.TYPE_XHDPI:
                result=1280;
                break;
            case Constants.TYPE_XXHDPI:
                result=1920;
                break;
            default:
                result=640;
                break;
        }
        return result;
    }
    /**
     * Heights for the same tiers: 480, 720 and 1080, with 480 as the default. setPixel compares
     * the shorter side against these values to pick the tier.
     */
    public static final int getVideoHeight(int type){
        int result;
        switch (type){
            case Constants.TYPE_HDPI:
                result=480;
                break;
            case Constants.TYPE_XHDPI:
                result=720;
                break;
            case Constants.TYPE_XXHDPI:
                result=1080;
                break;
            default:
                result=480;
                break;
        }
        return result;
    }
    /**
     * The private constructor means instances come only from getPushParam. frame_rate and
     * pixel_type are private, so they change only through setFrame_rate, setPixel and
     * deviceFilter.
     */
    public static class PushParam{
        private PushParam(){

        }
        private int frame_rate=15;//帧率
        /**
         * Assigning these fields directly does not update pixel_type. Use setPixel so that
         * deviceFilter checks the matching tier.
         */
        public int video_width=640;//视频宽
        public int video_height=480;//视频高
        public int video_bitrate=400000;//视频比特率
        public int audio_bitrate=LiveParam.AUDIO_BITRATE;//音频比特率
        public int sample_rate = LiveParam.SAMPLE_RATE;//音频采样率
        public int channel_num = LiveParam.CHANNEL_NUM;//音频采样通道
        private int src_sample_fmt=VHAVSampleFormat.VH_AV_SAMPLE_FMT_S16.getValue();//待编码的音频采样格式
        public int publish_timeout = 5 * 1000;//发流的超时时间 ms
        public int publish_reconnect_times = 5;//发流的断流重连次数
        public int encode_type=VideoEncoderMode.kVideoEncoderModeSoftware.getValue();//编码器类型 0软件 1硬件
        /**
         * Landscape (0) sends width and height as stored. Any other value makes getParamStr swap
         * them.
         */
        public int orientation= Screen_orientation_landscape;//推流屏幕方向
        public int live_publish_model= LiveParam.LivePublishModel.kLivePublishModelVideoAndAudio.getValue();//发流模式 1音视频
        public int encode_pix_fmt= EncodePixFmt.kEncodePixFmtYuv420spNV21.getValue();
        /**
         * Lowered by deviceFilter, and the lowered value carries into later getParamStr calls
         * until setPixel runs again.
         */
        private int pixel_type=TYPE_HDPI;//默认值TYPE_HDPI;
        public int live_format= LiveFormat.kLiveFormatRtmp.getValue();//直播源的类型

        /**
         * 设置推流分辨率
         * @param with 视频宽
         * @param height 视频高
         */
        public void setPixel(int with,int height) {
            // The shorter side decides the tier, so portrait and landscape versions of one size
            // map alike. 1280x720 and 720x1280 both have a shorter side of 720, which is below
            // 1080 but reaches 720, giving XHDPI. 1920x1080 gives XXHDPI and 854x480 gives HDPI.
            video_width=with;
            video_height=height;
            int shortSide=Math.min(with,height);
            if(shortSide>=getVideoHeight(TYPE_XXHDPI)){
                pixel_type=TYPE_XXHDPI;
            }else if(shortSide>=getVideoHeight(TYPE_XHDPI)){
                pixel_type=TYPE_XHDPI;
            }else{
                pixel_type=TYPE_HDPI;
            }
        }

        public int getFrame_rate() {
            return frame_rate;
        }

        /**
         *
         * @param frame_rate 设置帧数
         * 设置范围 10-25
         */
        public void setFrame_rate(int frame_rate) {
            // Clamps the rate to 10..25: 8 becomes 10, 30 becomes 25 and 15 stays 15.
            frame_rate=frame_rate<10?10:frame_rate;
            this.frame_rate = frame_rate>25?25:frame_rate;
        }

        private int getVideo_width() {
            return video_width;
        }


        private int getVideo_height() {
            return video_height;
        }

        /**
         * 0 when deviceFilter changed nothing. -1 when it lowered the frame rate or the tier. -2
         * when the device entry allows no 480p rate at all.
         */
        private int mParamState;//sdk执行完deviceFilter()之后的状态

        public int getParamState() {
            return mParamState;
        }

        /**
         * The allowed frame-rate range for one resolution. A max of 0 means that resolution is not
         * allowed.
         */
        private class Section{
            public int max=0;
            public int min=0;
        }
        /**
         * optBoolean reads a missing key as false. 10fps sets min to 10, 15fps sets max to 15, and
         * 25fps overrides max with 25; if neither higher rate is set, max falls back to min. Flags
         * true/false/false give max 10, true/true/false give max 15, and all false give max 0.
         */
        private Section fpsSection(JSONObject resolutionObj) throws JSONException {
            boolean is10fps=resolutionObj.optBoolean("10fps");
            boolean is15fps=resolutionObj.optBoolean("15fps");
            boolean is25fps=resolutionObj.optBoolean("25fps");
            Section section=new Section();
            if(is10fps){
                section.min=10;
            }
            if(is15fps){
                section.max=15;
            }
            if(is25fps){
                section.max=25;
            }
            if(section.max==0){
                section.max=section.min;
            }
            return section;
        }

        /**
         * A model with no entry changes nothing, because isNull is true for an absent key, and the
         * state stays 0.
         */
        private void deviceFilter(){
            mParamState=0;
            try {
                JSONObject object=new JSONObject(blacklist);
                if (!object.isNull(device_type)) {
                    JSONObject phone = object.getJSONObject(device_type);
                    //不支持的分辨率依次降级到下一档
                    switch (pixel_type){
                        case TYPE_XXHDPI:
                        {
                            // getJSONObject throws if this resolution key is absent. The catch
                            // only prints the error, so any changes made before that point remain.
                            JSONObject obj=phone.getJSONObject("1080p");
                            Section section=fpsSection(obj);
                            if(section.max==0){
                                mParamState=-1;
                                pixel_type=Constants.TYPE_XHDPI;
                            }else{
                                if(frame_rate>section.max){
                                    frame_rate=section.max;
                                    mParamState=-1;
                                }
                                break;
                            }
                        }
                        case TYPE_XHDPI:
                        {
                            JSONObject obj=phone.getJSONObject("720p");
                            Section section=fpsSection(obj);
                            if(section.max==0){
                                mParamState=-1;
                                pixel_type=Constants.TYPE_HDPI;
                            }else{
                                if(frame_rate>section.max){
                                    frame_rate=section.max;
                                    mParamState=-1;
                                }
                                break;
                            }
                        }
                        case TYPE_HDPI:
                        {
                            JSONObject obj=phone.getJSONObject("480p");
                            Section section=fpsSection(obj);
                            // 480p is the lowest tier, so when it allows nothing the state becomes
                            // -2 and pixel_type stays HDPI.
                            if(section.max==0){
                                mParamState=-2;
                            }else{
                                if(frame_rate>section.max){
                                    frame_rate=section.max;
                                    mParamState=-1;
                                }
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * Runs deviceFilter first, so each call may lower pixel_type and frame_rate before they
         * are written. A JSONException from put is printed, and the JSON built so far is returned.
         */
        public String getParamStr() {
            deviceFilter();//filter by blacklist
            JSONObject obj=new JSONObject();
            try {
                // For 640x480, landscape writes width 640 and height 480, while any other
                // orientation writes width 480 and height 640.
                switch (orientation){
                    case Screen_orientation_landscape:{
                        obj.put("width",video_width);
                        obj.put("height", video_height);
                    } break;
                    default:{
                        obj.put("width", video_height);
                        obj.put("height", video_width);
                    } break;
                }

                obj.put("frame_rate", frame_rate);//更改帧率
                obj.put("bit_rate", video_bitrate);//视频比特率
                //音频相关参数保持默认
                obj.put("sample_rate", sample_rate);//sample_rate
                obj.put("ch_num", channel_num);//ch_num
                obj.put("audio_bitrate",audio_bitrate);//audio_bitrate

                obj.put("publish_timeout", publish_timeout);//发流的超时时间 ms
                obj.put("publish_reconnect_times", publish_reconnect_times);//发流的断流重连次数

                obj.put("live_publish_model", live_publish_model);//发流模式 1音视频
                obj.put("encode_pix_fmt", encode_pix_fmt);//编码像素格式
                obj.put("encode_type", encode_type);//编码器类型
                obj.put("platform", platform);//平台
                obj.put("device_type", device_type);//设备类型
                obj.put("device_identifier", device_identifier);//设备编号
                obj.put("live_format", live_format);//直播源类型 1

                obj.put("src_sample_fmt",src_sample_fmt);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return obj.toString();
        }

    }

    public static WatchParam getWarchParam() {
        if (warch_param ==null){
            warch_param=new WatchParam();
        }
        return warch_param;
    }
    /**
     * No device filtering or clamping happens here, so values are sent exactly as set.
     */
    public static class WatchParam{
        private WatchParam(){

        }
        public int watch_timeout=5 * 1000;//播放的超时时间 ms
        public int watch_reconnect_times = 6;//拉流的断流重连次数
        public int buffer_time = 6;//播放缓存时间 秒
        /**
         * Holds a VideoDecoderMode code. The setter accepts any int without checking it.
         */
        private int video_decoder_mode=LiveParam.VideoDecoderMode.kVideoDecoderModeSoftware.getValue();//默认软解码
        /**
         * Kept as the enum, unlike PushParam's int live_format, and converted to its code only in
         * getParamStr.
         */
        public LiveFormat live_format=LiveFormat.kLiveFormatRtmp;

        public int getVideo_decoder_mode() {
            return video_decoder_mode;
        }

        public void setVideo_decoder_mode(int video_decoder_mode) {
            this.video_decoder_mode = video_decoder_mode;
        }

        public String getParamStr(){
            JSONObject obj=new JSONObject();
            try {
                obj.put("watch_timeout", watch_timeout);//播放的超时时间 ms
                obj.put("watch_reconnect_times", watch_reconnect_times);//拉流的断流重连次数
                obj.put("buffer_time", buffer_time);//播放缓存时间 秒
                obj.put("video_decoder_mode", video_decoder_mode);//1软解 2硬解

                obj.put("platform", platform);//平台
                obj.put("device_type", device_type);//设备类型
                obj.put("device_identifier", device_identifier);//设备编号
                obj.put("live_format", live_format.getValue());//直播源类型
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return obj.toString();
        }
    }
    /**
     * 发流模式
     */
    public enum LivePublishModel {
        /**
         * Codes written as live_publish_model. PushParam defaults to VideoAndAudio (1).
         */
        kLivePublishModelNone(0),//None
        kLivePublishModelVideoAndAudio(1), kLivePublishModelOnlyVideo(2), kLivePublishModelOnlyAudio(3);
        private int _value;

        LivePublishModel(int value) {
            this._value = value;
        }

        public int getValue() {
            return _value;
        }

    }

    /**
     * 发流的编码格式
     */
    public enum EncodePixFmt {
        /**
         * Codes written as encode_pix_fmt. The default is NV21 (0).
         */
        kEncodePixFmtYuv420spNV21(0),
        kEncodePixFmtYUV420spNV12(1),
        kEncodePixFmtYUV420pYV21(2),
        kEncodePixFmtYUV420pYV12(3);
        private int _value;
        EncodePixFmt(int value) {
            this._value = value;
        }
        public int getValue() {
            return _value;
        }
    }

    /**
     * 直播源类型
     */
    public enum LiveFormat {
        /**
         * Codes written as live_format by both settings classes, which both default to Rtmp (1).
         */
        kLiveFormatNone(0),//None
        kLiveFormatRtmp(1), kLiveFormatFlV(2);
        private int _value;

        LiveFormat(int value) {
            this._value = value;
        }

        public int getValue() {
            return _value;
        }

    }

    /**
     * 推流内容
     */
    public enum PelvaDorStreamType {
        kPelvaDorStreamTypeNone(0), kPelvaDorStreamTypeVideoAndAudio(1), kPelvaDorStreamTypeOnlyVideo(2), kPelvaDorStreamTypeOnlyAudio(3);
        private int _value;

        PelvaDorStreamType(int value) {
            this._value = value;
        }

        public int getValue() {
            return _value;
        }
    }
    /**
     * 播放时解码类型
     */
    public enum VideoDecoderMode {
        /**
         * Codes for WatchParam.video_decoder_mode, which defaults to software (1).
         */
        kVideoDecoderModeSoftware(1), kVideoDecoderModeHardware(2);
        private int _value;

        VideoDecoderMode(int value) {
            this._value = value;
        }

        public int getValue() {
            return _value;
        }
    }

    /**
     * 发流的编码类型
     */
    public enum VideoEncoderMode {
        /**
         * Codes written as encode_type. Software (0) is the default.
         */
        kVideoEncoderModeSoftware(0), kVideoEncoderModeHardware(1);
        private int _value;

        VideoEncoderMode(int value) {
            this._value = value;
        }

        public int getValue() {
            return _value;
        }
    }
}
