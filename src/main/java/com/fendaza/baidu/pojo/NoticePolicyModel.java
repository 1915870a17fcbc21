/*
 * Serializable notice settings: an ENoticeAlert mode, nt_about_me, nt_nearby and cache Booleans
 * and a delta_time integer, all nullable.
 */
package com.fendaza.baidu.pojo;

import com.fendaza.baidu.pojo.enums.ENoticeAlert;

import java.io.Serializable;

public class NoticePolicyModel implements Serializable {
    public ENoticeAlert alert;
    public Boolean nt_about_me;
    public Boolean nt_nearby;
    public Integer delta_time;
    public Boolean cache;
}
