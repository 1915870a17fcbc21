package com.fendaza.baidu.pojo.dto;

/**
 * 帖子添加照片
 */
public class PostsPhotoAddMethodParams extends BaseParams{

    /**
     * 照片隐私设置
     */
    public Boolean secret;

    /**
     * 照片路径
     */
    public String file_key;

    /**
     * 原始路径
     */
    public String file_key_original;
}
