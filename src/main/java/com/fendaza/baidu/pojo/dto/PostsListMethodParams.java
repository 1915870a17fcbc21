/*
 * Request parameters for the post list: filters on location, age, height, weight, education,
 * dating type, income and flags such as photo, video, VIP and marriage, plus post type, ordering
 * and paging. clearAllFilter sets most of these filters back to null in one call.
 */
package com.fendaza.baidu.pojo.dto;

import com.fendaza.baidu.pojo.enums.EAgeLevel;
import com.fendaza.baidu.pojo.enums.EDatingType;
import com.fendaza.baidu.pojo.enums.EFilterType;
import com.fendaza.baidu.pojo.enums.EIncomeLevel;
import com.fendaza.baidu.pojo.enums.ESchool;
import com.fendaza.baidu.pojo.enums.ETallLevel;
import com.fendaza.baidu.pojo.enums.EWeightLevel;

/**
 * 帖子的列表
 */
public class PostsListMethodParams extends BaseParams{

    public String location_0;

    public String location_1;

    public EAgeLevel age;

    public ETallLevel tall;

    public EWeightLevel weight;

    public ESchool education;

    public EDatingType date_type_id;

    public Boolean has_photo;

    public Boolean video;

    public EIncomeLevel income;

    public Boolean vip;

    public Boolean married;

    public EFilterType post_type;

    /**
     * The ORDER_BY_ constants below give its string values.
     */
    public String order_by;

    public Boolean verify;

    public Integer tyrant_level;

    public Boolean idc_verify;

    public Integer stick_id;

    /** 页码 */
    public Integer page;

    public Integer page_size;

    public Integer uid;

    /** 分页时间 */
    public Long page_time;

    @Deprecated
    public Integer page_id;

    public static final String ORDER_BY_UID = "uid";
    public static final String ORDER_BY_HOT = "hot";
    public static final String ORDER_BY_NEW = "new";
    public static final String ORDER_BY_DISTANCE = "distance";

    /**
     * Nulls every filter listed below; idc_verify, post_type, order_by, stick_id, uid and the
     * paging fields keep their values, so a caller resetting those must do it separately.
     */
    public void clearAllFilter() {
        age = null;
        tall = null;
        weight = null;
        education = null;
        date_type_id = null;
        has_photo = null;
        video = null;
        married = null;
        income = null;

        vip = null;
        location_0 = null;
        location_1 = null;
        tyrant_level = null;
        verify = null;

    }
}
