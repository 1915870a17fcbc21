/*
 * Request parameters for the like details of the post given by post_id.
 */
package com.fendaza.baidu.pojo.dto;

/**
 * 帖子点赞详情
 */
public class PostsLikeDetailMethodParams extends BaseParams{

    public Integer post_id;
}
