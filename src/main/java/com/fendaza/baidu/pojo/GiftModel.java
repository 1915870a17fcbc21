/*
 * Serializable gift with an id, name, fname, a nested BrandModel and an integer level.
 */
package com.fendaza.baidu.pojo;

import java.io.Serializable;

public class GiftModel implements Serializable{
    public Integer id;
    public String name;
    public String fname;
    public BrandModel brand;
    public Integer level;
}
