/*
 * Serializable chat message with sender and receiver uids, content typed by EMessageType, and a
 * Date. The fields after isRecordTime are marked as custom: send status, a uuid, local thumbnail
 * photo and audio data, an emotion id, lng and lat strings, and an untyped richMap.
 */
package com.fendaza.baidu.pojo;

import com.fendaza.baidu.pojo.enums.EMessageType;

import java.io.Serializable;
import java.util.Date;
import java.util.Map;

public class ConversationModel implements Serializable{

    public Integer id;
    public Integer sender_uid;
    public Integer receiver_uid;
    public String content;
    public EMessageType content_type;
    public Date mctime;
    /**
     * Plain boolean starting at false, so unlike the boxed fields it can never be null.
     */
    public boolean isRecordTime=false;

    public Integer sendStatus;//自定义属性，用于判断是否成功
    public String uuid;//自定义属性，消息标志

    public String thumbPhotoPath;//自定义属性，用于发送图片时显示缩略图
    public String thumbAudioPath;//自定义属性，用于发送音频时存储音频路径
    public Integer audioThumbDuration;//自定义属性，用于发送音频时存储音频时长
    public Integer thumbDyEmotionId;//自定义属性，自定义表情编号
    public String lng;
    public String lat;
    public Map richMap;
}
