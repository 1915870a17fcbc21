/*
 * Request parameters for the conversation list, paged by id and time, with a numeric type.
 */
package com.fendaza.baidu.pojo.dto;

/**
 * 讯息会话列表
 */
public class ConversationsListMethodParams extends BaseParams{

    public Integer page_id;

    public Long page_time;

    public Integer type;
}
