/*
 * Serializable gift category: a name and an integer code.
 */
package com.fendaza.baidu.pojo;

import java.io.Serializable;

public class GiftCategoryModel implements Serializable{
    public String name;
    public Integer code;
}
