/*
 * Request parameters for the anonymous list, located by latitude and longitude.
 */
package com.fendaza.baidu.pojo.dto;

/**
 * 匿名列表
 */
public class AnonymousPostsMethodParams extends BaseParams {

    public Double lat;

    public Double lng;


}
