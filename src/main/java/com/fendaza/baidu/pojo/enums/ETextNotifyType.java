/*
 * Reminder kinds held by TipMethodParams.type. They cover date and gift deals, mobile number
 * visits, date cancellation or acceptance, video asset purchases, and unlocking conversations.
 */
package com.fendaza.baidu.pojo.enums;

import java.io.Serializable;

/**
 *  提醒类型
 */
public enum ETextNotifyType implements Serializable {

    ORO_DATING, 
    ORO_GIFT, 
    ORM_DATING, 
    ORM_GIFT, 
    DATING_GIFT_JOIN, 
    MOBILE_NUMBER_VISITED, 
    CANCEL_DATE, 
    CANCEL_DATE_AT_CHAT,
    ACCEPT_DATE_AT_CHAT,
    BUY_VERIFY_VIDEO_ASSET,
    DELETE_DATE,
    UNLOCK_CONVERSATION
}
