/*
 * Request parameters for the messages with one user, paged by id and time, with a reverse flag.
 */
package com.fendaza.baidu.pojo.dto;

/**
 * 讯息会话讯息列表
 */
public class ConversationsChatListMethodParams extends BaseParams{

    /** 要反转么？ */
    public Boolean reverse;

    public Integer uid;

    public Integer page_id;

    public Long page_time;
}
