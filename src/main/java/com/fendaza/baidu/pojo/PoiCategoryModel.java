/*
 * Serializable category name with an array of its subcategory names.
 */
package com.fendaza.baidu.pojo;

import java.io.Serializable;

public class PoiCategoryModel implements Serializable{
    public String categoryName;
    public String[] subcategories;
}
