/*
 * Serializable coin log entry: id and uid, integer type, affect, base and coins, plus comment and
 * ctime strings.
 */
package com.fendaza.baidu.pojo;

import java.io.Serializable;

public class CoinLogModel implements Serializable{
    public Integer id;
    public Integer uid;
    public Integer type;
    public Integer affect;
    public Integer base;
    public Integer coins;
    public String comment;
    public String ctime;
}
