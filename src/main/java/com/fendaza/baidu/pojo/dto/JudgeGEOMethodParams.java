package com.fendaza.baidu.pojo.dto;

/**
 * 判断地址参数
 */
public class JudgeGEOMethodParams extends BaseParams {

    /** 经度 */
    public Float lng;

    /** 纬度 */
    public Float lat;
}
