/*
 * Deprecated request parameters to sign up for, or cancel, a post's date or gift.
 */
package com.fendaza.baidu.pojo.dto;

/**
 * 帖子约会礼物报名或取消
 */
@Deprecated
public class PostDateOrGiftSignUpOrCancelParams extends BaseParams{

    /**
     * 是否取消报名
     */
    public Boolean is_cancel;

    public Integer ref_id;

    public Integer post_id;

}
