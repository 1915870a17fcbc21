/*
 * Request parameters for one page of gifts within a category id.
 */
package com.fendaza.baidu.pojo.dto;

/**
 * 取得礼物列表的参数
 */
public class GiftListMethodParams extends BaseParams {

    /** 页码 */
    public Integer page;

    public Integer categoryId;
}
