/*
 * Request parameters for acting on a deal: which action, for which user and related id, with a
 * deny type and a sign string.
 */
package com.fendaza.baidu.pojo.dto;

import com.fendaza.baidu.pojo.enums.EDatingActionType;
import com.fendaza.baidu.pojo.enums.EDenyType;

/**
 * 处理动作
 */
public class DealActionMethodParams extends BaseParams{

    public EDenyType deny_type;

    public Integer uid;

    public Integer rel_id;

    public EDatingActionType action_type;

    public String deal_sign_str;
}
