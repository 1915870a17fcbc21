/*
 * Request parameters for creating a deal with another user: gift details, date type, deadline, POI
 * data, price and the social networks to share to.
 */
package com.fendaza.baidu.pojo.dto;

import com.fendaza.baidu.pojo.enums.EDatingType;
import com.fendaza.baidu.pojo.enums.EDealActionType;
import com.fendaza.baidu.pojo.enums.ESocialType;

import java.util.List;

/**
 * 处理创建
 */
public class DealCreateMethodParams extends BaseParams {

    public Integer gift_id;

    public EDatingType date_type_id;

    public String fk_gift_photo;

    public String gift_name;

    public String date_type_title;

    public String deadline;

    public EDealActionType action_type;

    public String poi_data;

    public Integer date_price;

    /**
     * Holds "sign" unless the caller sets another value.
     */
    public String deal_sign_str = "sign";

    public List<ESocialType> share_to;

    public Integer uid;
}
