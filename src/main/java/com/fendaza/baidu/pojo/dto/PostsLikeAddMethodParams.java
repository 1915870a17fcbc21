/*
 * Request parameters to like the post given by post_id, with an is_cancel flag.
 */
package com.fendaza.baidu.pojo.dto;

/**
 * 帖子喜欢添加
 */
public class PostsLikeAddMethodParams extends BaseParams{

    /**
     * 喜欢的帖子 id
     */
    public Integer post_id;

    public Boolean is_cancel;
}
