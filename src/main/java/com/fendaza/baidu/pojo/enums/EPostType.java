/*
 * Post categories: paid or earned dates, sent or received gifts, greetings, registration, login,
 * photo uploads, and titles.
 */
package com.fendaza.baidu.pojo.enums;

import java.io.Serializable;

/**
 * 帖子类型
 * 
 */
public enum EPostType implements Serializable{
	
    DATING_PAY,
    DATING_EARN,
    GIFT_SEND,
    GIFT_RECV,
    GOOD,           // 招呼
    REGISTER,       // 注册帖
    LOGIN,          // 登录
    UPLOAD_PHOTO,   // 上传照片
    TITLE,
    TITLE_PIC
}
