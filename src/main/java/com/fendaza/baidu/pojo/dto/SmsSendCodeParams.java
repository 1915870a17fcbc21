/*
 * Fields for an SMS code request; either Boolean flag may be null.
 */
package com.fendaza.baidu.pojo.dto;

/**
 * 发送短信验证码的参数
 * 
 */
public class SmsSendCodeParams extends BaseParams{
    public String mp;
    public String areacode;
    public Boolean check_exist;
    public Boolean check_not_exist;
}
