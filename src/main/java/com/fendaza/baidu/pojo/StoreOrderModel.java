/*
 * Serializable order: feature_id, order_name_cn and order_name_en, order number, info string, pay
 * url and total fee as a Double.
 */
package com.fendaza.baidu.pojo;

import java.io.Serializable;

public class StoreOrderModel implements Serializable{
    public String feature_id;
    public String order_name_cn;
    public String order_name_en;
    public String order_no;
    public String order_info_str;
    public String pay_url;
    public Double total_fee;
}
