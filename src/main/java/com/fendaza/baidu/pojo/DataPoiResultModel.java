/*
 * Serializable place query result: totalCount, realBegin, the location, and lists of categories,
 * regions and points.
 */
package com.fendaza.baidu.pojo;

import java.io.Serializable;
import java.util.List;

public class DataPoiResultModel implements Serializable{
    public Integer totalCount;
    public Integer realBegin;
    public PoiLocationModel locationModel;
    public List<PoiCategoryModel> categories;
    public List<PoiRegionModel> regions;
    public List<PoiPointModel> points;
}
