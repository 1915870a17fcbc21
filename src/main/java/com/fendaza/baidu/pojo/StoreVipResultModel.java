/*
 * Serializable coin result holding use_coins and left_coins integers.
 */
package com.fendaza.baidu.pojo;

import java.io.Serializable;

public class StoreVipResultModel implements Serializable{
    public Integer use_coins;
    public Integer left_coins;
}
