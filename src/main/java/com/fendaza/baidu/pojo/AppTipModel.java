/*
 * Serializable set of coin amounts (fee, refund, use and the user_coins_1 balance) plus a tip
 * string; every field may be null.
 */
package com.fendaza.baidu.pojo;

import java.io.Serializable;

public class AppTipModel implements Serializable{
    public Integer fee_coins;
    public Integer refund_coins;
    public Integer use_coins;
    public String tip;
    public Integer user_coins_1;//用户心币余额
}
