/*
 * Request parameters for fetching the one notice given by notice_id.
 */
package com.fendaza.baidu.pojo.dto;

/**
 * 通知公告详细参数
 */
public class NoticeDetailMethodParams extends BaseParams {

    public Integer notice_id;
}
