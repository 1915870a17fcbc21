/*
 * Request parameters for submitting feedback with its category, reason category, text, image and a
 * referenced type and id.
 */
package com.fendaza.baidu.pojo.dto;

/**
 * 反馈提交
 */
public class FeedbackAddMethodParams extends BaseParams{

    /** 反馈的分类 */
    public Integer type;

    public Integer ref_type;

    public Integer ref_id;

    /** 详细信息 */
    public String detail;

    /** 反馈的图片 */
    public String file_key;

    /** 理由的分类 */
    public Integer reason_type;
}
