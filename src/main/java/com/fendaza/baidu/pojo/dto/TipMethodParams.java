/*
 * Reminder request: type selects an ETextNotifyType, with price, ref_id and use_html alongside.
 */
package com.fendaza.baidu.pojo.dto;

import com.fendaza.baidu.pojo.enums.ETextNotifyType;

/**
 * 提醒的参数
 */
public class TipMethodParams extends BaseParams {
    public ETextNotifyType type;
    public Integer price;
    public Integer ref_id;
    public Integer use_html;
}
