package com.fendaza.baidu.pojo.dto;

/**
 * 设置个人语音
 */
public class SetProfileAudioParams extends BaseParams {

    /**
     * 语音的文件路径
     */
    public String file_key;

    /**
     * 语音的时长
     */
    public Integer time;
}
