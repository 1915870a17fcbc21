/*
 * Carries the merchant order number whose payment status is updated.
 */
package com.fendaza.baidu.pojo.dto;

    /**
     *  更新银联支付状态
     * 
     */
    public class UnionPayReturnMethodParams extends BaseParams {
        public String fendaza_order_no;  // 商户订单号

    }
