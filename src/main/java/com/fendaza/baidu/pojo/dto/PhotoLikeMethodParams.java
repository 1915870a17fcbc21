package com.fendaza.baidu.pojo.dto;

/**
 * 照片的点赞信息
 */
public class PhotoLikeMethodParams extends BaseParams{

    /** 是否取消点赞 */
    public Boolean isCancel;

    /** 点赞的照片 id */
    public Integer photoId;
}
