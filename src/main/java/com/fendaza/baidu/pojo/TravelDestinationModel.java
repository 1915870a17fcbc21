/*
 * Serializable destination with its parent: ids, names, image links for both, poiData and a detail
 * url, all strings.
 */
package com.fendaza.baidu.pojo;

import java.io.Serializable;

public class TravelDestinationModel implements Serializable{
    public String id;
    public String parentId;
    public String name;
    public String parentName;
    public String poiData;
    public String imgLink;
    public String parentImgLink;
    public String detailUrl;
}
