/*
 * Request parameters for proposing a gift by its name and brand.
 */
package com.fendaza.baidu.pojo.dto;

public class GiftSubmitMethodParams extends BaseParams{

    /** 礼物提交的名称 */
    public String name;

    /** 礼物提交的品牌 */
    public String brand;
}
