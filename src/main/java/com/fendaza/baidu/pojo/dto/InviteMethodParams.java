package com.fendaza.baidu.pojo.dto;

/**
 * uid is a Long here, while most other params use an Integer uid.
 */
public class InviteMethodParams extends BaseParams{

    /** 被邀请用户的 id 号 */
    public Long uid;

    /** 邀请的类别 */
    public Integer type;
}
