/*
 * Request parameters for the anonymous post list at a given latitude and longitude.
 */
package com.fendaza.baidu.pojo.dto;

/**
 * 帖子的匿名列表
 */
public class PostsListAnonymousMethodParams extends BaseParams {

    public Double lat;

    public Double lng;
}
