/*
 * Request parameters that mark the deals whose ids are listed as read.
 */
package com.fendaza.baidu.pojo.dto;

/**
 * 设置为已读
 */
public class DealsSetReadMethodParams extends BaseParams {

    public Integer[] deal_ids;
}
