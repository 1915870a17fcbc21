package com.fendaza.baidu.pojo.dto;

import com.fendaza.baidu.pojo.enums.EMessageType;

/**
 * 会话发送讯息
 */
public class ConversationsChatSendMethodParams extends BaseParams{

    /** 讯息的类型 */
    public EMessageType type;

    /**
     * 对方的 id 号
     */
    public Integer uid;

    /**
     * 讯息的唯一 id
     */
    public String uuid;

    /** 讯息的内容，在文本的时候 */
    public String content;

    /** 讯息的长度，语音的时候 */
    public Integer duration;

    /** 照片或者是语音的路径 */
    public String file_key;

    /** 表情的 id 号 */
    public Integer emotion_id;

    /** 经度 */
    public Double lng;

    /** 纬度 */
    public Double lat;
}
