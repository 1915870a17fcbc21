/*
 * Serializable selectable dating option: int values resImg, resSelectImg and resText, an isSelect
 * flag and its EDatingType.
 */
package com.fendaza.baidu.pojo;

import com.fendaza.baidu.pojo.enums.EDatingType;

import java.io.Serializable;

public class DatingContentModel implements Serializable{
    public int resImg;
    public int resSelectImg;
    public int resText;
    public boolean isSelect;
    public EDatingType datingType;
}
