/*
 * Serializable date activity: id, title, EDatingType, an ActivityPoiModel place, a Float price,
 * entName and a Long deadline.
 */
package com.fendaza.baidu.pojo;

import com.fendaza.baidu.pojo.enums.EDatingType;

import java.io.Serializable;

public class UserDateActivityModel implements Serializable{
    public Integer id;
    public String title;
    public EDatingType dateType;
    public ActivityPoiModel aPoiModel;
    public Float price;
    public String entName;
    public Long deadline;
}
