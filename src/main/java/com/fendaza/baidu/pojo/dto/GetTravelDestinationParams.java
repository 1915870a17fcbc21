package com.fendaza.baidu.pojo.dto;

/**
 * 获取旅行地目的地
 */
public class GetTravelDestinationParams extends BaseParams{

    /** 要搜索的旅游目的地 */
    public String kw;
}
