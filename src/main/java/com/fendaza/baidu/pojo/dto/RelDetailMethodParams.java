package com.fendaza.baidu.pojo.dto;

/**
 * Carries only uid beyond the base fields, and it is null until set.
 */
public class RelDetailMethodParams extends BaseParams{

    /** 联系人的 id 号 */
    public Integer uid;

}
