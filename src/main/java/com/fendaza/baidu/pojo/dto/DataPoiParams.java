package com.fendaza.baidu.pojo.dto;

/**
 * POI 数据参数
 */
public class DataPoiParams extends BaseParams {

    /** POI 的类别 */
    public String category;

    /** 搜索的关键字 */
    public String keyword;

    /**
     * 排序
     */
    public Integer sort;

    /** 城市 */
    public String city;

    /** 区域 */
    public String region;

    /** 区域 */
    public String area;

    /** 纬度 */
    public String lat;

    /** 经度 */
    public String lng;

    /**
     * Pages by number, not by the page_id and page_time pair of the conversation lists.
     */
    public Integer page;

    public Integer real_begin;
}
