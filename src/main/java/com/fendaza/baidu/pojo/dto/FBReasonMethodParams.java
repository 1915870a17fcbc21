/*
 * Request parameters for fetching feedback reasons of one numeric type.
 */
package com.fendaza.baidu.pojo.dto;

/**
 * 反馈原因
 */
public class FBReasonMethodParams extends BaseParams{

    public Integer type;
}
