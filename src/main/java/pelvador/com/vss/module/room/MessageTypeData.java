/*
 * Holds the string codes that identify incoming room events, such as presence, chat,
 * announcements, lotteries, questionnaires, sign-in, Q&A and co-hosting mic and camera control, so
 * handlers can compare against named constants instead of literals. The last six values are not
 * event types but sub-values, whose names group them with the chat and presence events.
 */
package pelvador.com.vss.module.room;

/**
 * 展示端事件种类数据代码
 */
public class MessageTypeData {
    /**
     * 【接收】用户进入直播间/用户退出直播间
     */
    public static final String MESSAGE_SERVICE_ONLINE = "service_online";

    /*【接收】在线人数更新/直播间PV更新/直播间UV更新*/
    public static final String MESSAGE_SERVICE_ROOM = "service_room";

    /**
     * 【接收】公告
     */
    public static final String MESSAGE_ROOM_ANNOUNCEMENT = "room_announcement";

    /**
     * 【接收】用户被踢出直播间
     */
    public static final String MESSAGE_ROOM_KICKOUT = "room_kickout";

    /**
     * 【接收】聊天消息
     */
    public static final String MESSAGE_SERVICE_IM = "service_im";

    /**
     * 【接收】启动抽奖
     */
    public static final String MESSAGE_LOTTERY_PUSH = "lottery_push";

    /**
     * 【接收】抽奖结果通知
     */
    public static final String MESSAGE_LOTTERY_RESULT_NOTICE = "lottery_result_notice";

    /**
     * 【接收】启动问卷
     */
    public static final String MESSAGE_QUESTIONNAIRE_PUSH = "questionnaire_push";

    /**
     * 【接收】红包/文档演示
     */
    public static final String MESSAGE_SERVICE_DOCUMENT = "service_document";

    /**
     * 【接收】自定义软键盘和红包
     */
    public static final String MESSAGE_SERVICE_CUSTOM = "service_custom";

    /**
     * 【接收】直播中发起签到
     */
    public static final String MESSAGE_SIGN_IN_PUSH = "sign_in_push";

    /**
     * 【接收】开启问答
     */
    public static final String MESSAGE_QUESTION_ANSWER_OPEN = "question_answer_open";

    /**
     * 【接收】学员提交问题
     */
    public static final String MESSAGE_QUESTION_ANSWER_COMMIT = "question_answer_commit";

    /**
     * 【接收】创建问答
     */
    public static final String MESSAGE_QUESTION_ANSWER_CREATE = "question_answer_create";

    //连麦增加

    /**
     * 【连麦】主持人/观众 允许/拒绝 主持人邀请上麦
     */
    public static final String MESSAGE_VRTC_CONNECT_AGREE = "vrtc_connect_agree";

    /**
     * 【连麦】观众申请上麦
     */
    public static final String MESSAGE_VRTC_CONNECT_INVITE = "vrtc_connect_invite";

    /**
     * 【连麦】结束连麦
     */
    public static final String MESSAGE_VRTC_DISCONNECT_SUCCESS = "vrtc_disconnect_success";

    //禁用开启摄像头
    public static final String MESSAGE_VRTC_FRAMES_DISPLAY = "vrtc_frames_display";

    //禁用关闭开启摄像头
    public static final String MESSAGE_VRTC_FRAMES_FORBIDT = "vrtc_frames_forbid";

    //禁用开启音频
    public static final String MESSAGE_VRTC_MUTE_CANCEL = "vrtc_mute_cancel";

    //禁用关闭音频
    public static final String MESSAGE_VRTC_MUTE = "vrtc_mute";

    //全体禁用开启音频
    public static final String MESSAGE_VRTC_MUTE_ALL_CANCEL = "vrtc_mute_all_cancel";

    //全体禁用关闭音频
    public static final String MESSAGE_VRTC_MUTE_ALL = "vrtc_mute_all";

    /**
     * This is a sub-value, not an event type, and its name ties it to MESSAGE_SERVICE_IM. It pairs
     * with MESSAGE_SERVICE_IM_DISABLE and with the _ALL variants below.
     */
    public static final String MESSAGE_SERVICE_IM_PERMIT = "permit";

    public static final String MESSAGE_SERVICE_IM_DISABLE = "disable";

    /**
     * The _ALL forms differ from permit and disable only by a suffix, so a startsWith or contains
     * test for permit would also match this value. Compare whole strings with equals.
     */
    public static final String MESSAGE_SERVICE_IM_PERMIT_ALL = "permit_all";

    public static final String MESSAGE_SERVICE_IM_DISABLE_ALL = "disable_all";

    /**
     * Starts with a capital J while leave is lowercase. String.equals is case-sensitive, so an
     * incoming join would not match this constant.
     */
    public static final String MESSAGE_SERVICE_ONLINE_JOIN = "Join";

    /**
     * Lowercase, unlike MESSAGE_SERVICE_ONLINE_JOIN. The two are linked to MESSAGE_SERVICE_ONLINE
     * only by their names.
     */
    public static final String MESSAGE_SERVICE_ONLINE_LEAVE = "leave";

}
