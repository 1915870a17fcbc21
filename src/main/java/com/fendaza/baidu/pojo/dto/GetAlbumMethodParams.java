package com.fendaza.baidu.pojo.dto;

/**
 * 获取用户的相册信息
 */
public class GetAlbumMethodParams extends BaseParams{

    /**
     * 用户的 id 号
     */
    public Long uid;
}
