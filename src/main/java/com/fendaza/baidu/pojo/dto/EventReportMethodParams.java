package com.fendaza.baidu.pojo.dto;

/**
 *  数据统计接口
 */
public class EventReportMethodParams extends BaseParams{

    /** 事件：install_emotion 安装新表情成功，uninstall_emotion 删除新表情，play_user_audio 播放用户语音 */
    public String event;

    /** 额外的关联 id，如播放语音时的用户 id */
    public Integer ref_id;

    /**
     * 1. 安装新表情成功
     */
    public final static String INSTALL_EMOTION = "install_emotion";

    /**
     * 2. 删除新表情
     */
    public final static String UNINSTALL_EMOTION = "uninstall_emotion";

    /**
     * 3. 播放用户语音
     */
    public final static String PLAY_USER_AUDIP = "play_user_audio";

}
