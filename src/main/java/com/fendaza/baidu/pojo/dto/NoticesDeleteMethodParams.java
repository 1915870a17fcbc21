package com.fendaza.baidu.pojo.dto;

import java.io.Serializable;

/**
 * 讯息公告删除
 */
public class NoticesDeleteMethodParams extends BaseParams implements Serializable {

    /**
     * 删除的 id 号
     */
    public String where_id;

    /**
     * 按修改时间删除（小于等于）
     */
    public String where_mctime_le;
}
