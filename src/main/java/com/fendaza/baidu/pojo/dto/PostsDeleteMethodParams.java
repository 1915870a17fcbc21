package com.fendaza.baidu.pojo.dto;

/**
 * 删除帖子
 */
public class PostsDeleteMethodParams extends BaseParams{
    /**
     * 删除的帖子 id
     */
    public String where_id;
}
