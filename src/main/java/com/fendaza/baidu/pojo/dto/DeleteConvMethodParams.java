package com.fendaza.baidu.pojo.dto;

/**
 * 删除会话
 */
public class DeleteConvMethodParams extends BaseParams{

    /** 删除会话的ID */
    public Integer deleteConversations;

    /** 会话ID */
    public String whereId;

    /** 是否强制关闭约会 */
    public Boolean isForceCloseDate;
}
