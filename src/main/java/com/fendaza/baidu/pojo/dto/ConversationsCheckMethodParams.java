/*
 * Request parameters for marking conversations read: action_type is CHECK_ALL or CHECK_USER, the
 * second for a single conversation, with paging by id and time.
 */
package com.fendaza.baidu.pojo.dto;

/**
 * 会话检查
 */
public class ConversationsCheckMethodParams extends BaseParams{

    /** 1 => 全部(标记所有会话为已读), 2 => 某个(标记单个会话为已读) */
    public Integer action_type;

    public Integer page_id;

    public Long page_time;

    public Integer uid;

    /** 1 => 全部(标记所有会话为已读) */
    public static final int CHECK_ALL = 1;
    /** 2 => 某个(标记单个会话为已读) */
    public static final int CHECK_USER = 2;
}
