package com.fendaza.baidu.pojo.dto;

/**
 * 约会报名的参数
 */
public class DatesSignMethodParams extends BaseParams{

    /**
     * 是否取消
     */
    public Boolean is_cancel;

    /**
     * 活动的 id 号
     */
    public Integer act_id;
}
