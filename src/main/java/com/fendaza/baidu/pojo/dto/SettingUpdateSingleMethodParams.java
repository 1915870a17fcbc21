/*
 * Request parameters for updating profile and notification settings, each a nullable wrapper or
 * reference so an unset field stays null. Most names and enums match UserModel, but photo_level is
 * a plain Integer here against the EPhotoLevel enum there, nick and fk_fname differ from name and
 * fname, and social accounts come as maps per network.
 */
package com.fendaza.baidu.pojo.dto;

import com.fendaza.baidu.pojo.enums.EDatingTarget;
import com.fendaza.baidu.pojo.enums.EDatingType;
import com.fendaza.baidu.pojo.enums.ESchool;

import java.util.Map;

/**
 * 设置更新单个
 */
public class SettingUpdateSingleMethodParams extends BaseParams{

    public Integer tall;

    public Boolean married;

    public EDatingTarget date_target;

    public String areacode;

    public Integer weight;

    public Integer visible;

    /**
     * 照片级别
     */
    public Integer photo_level;

    /**
     * 昵称
     */
    public String nick;

    /**
     * 地址
     */
    public String location;

    public Boolean getmp;

    public String fk_fname;

    /**
     * 收入
     */
    public Integer income;

    /**
     * 是否接收短信
     */
    public Boolean receive_sms;

    public String fk_bg_fname;

    /**
     * 联系人是否可见
     */
    public Boolean contacts_visible;

    public EDatingType firstdate;

    /**
     * 学历
     */
    public ESchool school;

    /**
     * A raw Map, unlike the String-to-String maps of the other networks below.
     */
    public Map social_wechat;

    public Map<String, String> social_renren;

    public Map<String, String> social_qzone;

    public Map<String, String> social_tencent_weibo;

    public Map<String, String> social_sina_weibo;

    public String lat_lng;

    public Integer age;

    public String mp;

    public String verify_code;

    /**
     * 是否可以接受约会讯息
     */
    public Boolean nt_about_me;

    /**
     * 是否接受附近的讯息提醒
     */
    public Boolean nt_nearby;

    /**
     * 是否接受从微信而来的提醒
     */
    public Boolean nt_wechat;
}
