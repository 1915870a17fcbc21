/*
 * Creates a store order: action_type picks the payment gateway, feature_id names the paid feature,
 * and num gives the quantity.
 */
package com.fendaza.baidu.pojo.dto;

import com.fendaza.baidu.pojo.enums.EPayGateway;

/**
 * 创建store订单的参数
 * 
 */
public class StoreOrderMethodParams extends BaseParams {
    /**
     * Four coin-level product identifier strings, L1 through L4.
     */
    public static final String COINS_L1 = "co.fendaza.spoil.coins_l1";
    public static final String COINS_L2 = "co.fendaza.spoil.coins_l2";
    public static final String COINS_L3 = "co.fendaza.spoil.coins_l3";
    public static final String COINS_L4 = "co.fendaza.spoil.coins_l4";


    /**
     * 支付方式
     */
    public EPayGateway action_type;
    public String feature_id;  // 各种付费功能id
    public Integer num;


}
