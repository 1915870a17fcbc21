/*
 * Serializable filter option: an EFilter key, a label, an array of string values, a VIP-only flag
 * and the EGender it belongs to.
 */
package com.fendaza.baidu.pojo;

import com.fendaza.baidu.pojo.enums.EFilter;
import com.fendaza.baidu.pojo.enums.EGender;

import java.io.Serializable;

public class FilterItemModel implements Serializable{
    public EFilter filterItem;
    public String label;
    public String[] values;
    public boolean isNeedVIP;
    public EGender belongGender;
}
