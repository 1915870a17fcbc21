/*
 * Serializable city name with an array of neighborhood names.
 */
package com.fendaza.baidu.pojo;

import java.io.Serializable;

public class PoiRegionModel implements Serializable{
    public String cityName;
    public String[] neighborhoods;
}
