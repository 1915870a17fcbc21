/*
 * Serializable place record with province, city, district and street address, latitude and
 * longitude as boxed Doubles, dianPingId and maFengWoId integers, and createdAt and updatedAt
 * strings.
 */
package com.fendaza.baidu.pojo;

import java.io.Serializable;

public class ActivityPoiModel implements Serializable{
    public Integer id;
    public String name;
    public String province;
    public String city;
    public String district;
    public String address;
    public Double lat;
    public Double lng;
    public Integer dianPingId;
    public Integer maFengWoId;
    public String createdAt;
    public String updatedAt;
}
