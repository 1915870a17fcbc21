package com.fendaza.baidu.pojo.dto;

/**
 * 设置照片为封面
 */
public class SetPhotoCoverMethodParams extends BaseParams{

    /**
     * 照片的 id 号
     */
    public Integer photo_id;
}
