/*
 * Serializable address split into country, province, city, district, street and addressName
 * strings.
 */
package com.fendaza.baidu.pojo;

import java.io.Serializable;

public class PoiLocationModel implements Serializable{
    public String country;
    public String province;
    public String city;
    public String district;
    public String street;
    public String addressName;
}
