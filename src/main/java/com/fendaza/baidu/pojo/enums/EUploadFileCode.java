package com.fendaza.baidu.pojo.enums;

import java.io.Serializable;

/**
 * 	上传文件的类型
 * 
 */
public enum EUploadFileCode implements	Serializable{
	
	/**
	 * 注册用户上传头像类型
	 */
	UPLOAD_PHOTO_ON_REGISTER,
    /**
     * 修改个人中心用户头像
     */
    MODIFY_HEAD_PHOTO,
    /** 
     * 修改个人中心背景类型 
     */
    MODIFY_MAIN_PAGE_BACKGROUND,
    /**
     * 上传识别图片的类型
     */
    VERIFY_IDENTITY,  
    /**
     *  上传新照片
     */
    UPLOAD_PHOTO,
    /**
     *  礼物照片
     */
    GIFT_PHOTO,
    /**
     *  上传视频的时候图片
     */
    VIDEO_VERIFY_PHOTO,
    /**
     *  上传反馈的时候选择图片
     */
    FEEDBACK_PHOTO,
    /**
     *  上传视频的时候视频
     */
    VIDEO_VERIFY_VIDEO,
    /**
     *  语音介绍
     */
    AUDIO_INTRODUCE,
    /**
     *  聊天图片
     */
    CHAT_PHOTO,
    /**
     *  聊天语音
     */
    CHAT_AUDIO,
	
}
