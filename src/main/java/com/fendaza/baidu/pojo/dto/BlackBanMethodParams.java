package com.fendaza.baidu.pojo.dto;

/**
 * 黑名单
 */
public class BlackBanMethodParams extends BaseParams{

    /**
     * 是将用户加入黑名单，还是从黑名单中移除
     */
    public Boolean isCancel;

    /** 黑名单用户的 id */
    public String uid;
}
