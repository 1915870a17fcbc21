package com.fendaza.baidu.pojo.dto;

/**
 * 删除照片
 */
public class PhotoDeleteMethodParams extends BaseParams{

    /** 需要删除的照片的 id 号 */
    public Integer where_id;
}
