/*
 * Serializable place result: name, poiData, distance as a string, category and region arrays,
 * address, reviewCount, avgRating and avgPrice as Doubles, and photo, business and branch strings.
 */
package com.fendaza.baidu.pojo;

import java.io.Serializable;

public class PoiPointModel implements Serializable{
    public String name;
    public String poiData;
    public String distance;
    public String[] categories;
    public String address;
    public String[] regions;
    public Integer reviewCount;
    public Double avgRating;
    public Double avgPrice;
    public String photoUrl;
    public String businessUrl;
    public String branchName;
}
