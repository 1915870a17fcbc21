/*
 * Request parameters for the notice list, paged by page_id and page_time.
 */
package com.fendaza.baidu.pojo.dto;

/**
 * 讯息公告列表
 */
public class NoticesListMethodParams extends BaseParams {

    public Integer page_id;

    public Long page_time;
}
