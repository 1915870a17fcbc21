/*
 * Holds one boxed Integer per named action field, plus three tier constants; unlike most of its
 * siblings it does not implement Serializable.
 */
package com.fendaza.baidu.pojo;

public class MemberPointModel {
    /**
     * The tiers rise 50, 100, 200; as compile-time constants they are inlined into callers, so
     * changing them requires recompiling those callers too.
     */
    public static final int JUNIOR=50;
    public static final int INTERMEDIATE=100;
    public static final int SENIOR=200;
    public Integer gou_mai_vip;
    public Integer bang_ding_wei_xin;
    public Integer bang_ding_shou_ji;
    public Integer shen_fen_ren_zheng;
    public Integer hui_da_qa;
    public Integer wan_shan_zi_liao;
    public Integer fa_bu_zhao_pian;
    public Integer zhi_ye_ren_zheng;
    public Integer shi_pin_ren_zheng;
    public Integer cheng_gong_yue_hui;
    public Integer mei_ri_deng_lu;
    public Integer lu_zhi_yu_yin;
    public Integer fa_bu_yue_hui;
}
