/*
 * Requests identity verification; type takes one of the TYPE_* codes, 2 and 3 being photo with ID
 * or student card.
 */
package com.fendaza.baidu.pojo.dto;

/**
 * 申请认证的参数
 * 
 */
public class StoreIdentifyMethodParams extends BaseParams{
	public static final Integer TYPE_ID = 2;               //照片+身份证
    public static final Integer TYPE_STUDENT = 3;          //照片+学生证
    public static final Integer TYPE_MODEL = 5;
    public static final Integer TYPE_OL = 7;
    public Integer type;
}
