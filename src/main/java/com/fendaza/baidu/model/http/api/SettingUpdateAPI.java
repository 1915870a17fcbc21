/*
 * Posts a partial settings update: update sends SettingUpdateSingleMethodParams with the login
 * flag true, prepareAPIParams copies each non-null field into the root JSON, and doParse discards
 * the reply. Three enum fields pass through their own util's toInt and five map fields are wrapped
 * as nested JSON objects; every other field goes in as it is held.
 */
package com.fendaza.baidu.model.http.api;

import android.content.Context;

import com.fendaza.baidu.model.http.api.sup.BaseAPI;
import com.fendaza.baidu.pojo.dto.SettingUpdateSingleMethodParams;
import com.fendaza.baidu.pojo.enums.utils.EDatingTargetUtil;
import com.fendaza.baidu.pojo.enums.utils.EDatingTypeUtil;
import com.fendaza.baidu.pojo.enums.utils.ESchoolUtil;


import org.json.JSONObject;

/**
 * 更新用户设置: each field that is set. Enums go as their int codes, the social maps as objects.
 * Only the error info matters.
 */
public class SettingUpdateAPI extends BaseAPI {

    private final String APP_API_METHOD_URL = "account/setting/update.json";

    public SettingUpdateAPI(Context context) {
        super(context);
    }

    public void update(SettingUpdateSingleMethodParams params) {
        parseResponse(requestPost(params, true));
    }

    @Override
    protected String getAPIUrl() {
        return APP_API_METHOD_URL;
    }

    @Override
    protected <T> JSONObject prepareAPIParams(JSONObject rootParams, T methodParams) {
        if (rootParams == null || methodParams == null) {
            return rootParams;
        }
        SettingUpdateSingleMethodParams p = (SettingUpdateSingleMethodParams) methodParams;
        // Fields are independent, so params with only nick set post just a nick key beside the
        // root fields.
        try {
            if (p.tall != null) {rootParams.put("tall", p.tall);}
            if (p.married != null) {rootParams.put("married", p.married);}
            // The number sent is whatever EDatingTargetUtil.toInt maps the enum to; firstdate and
            // school below work the same way with their own utils.
            if (p.date_target != null) {rootParams.put("date_target", EDatingTargetUtil.toInt(p.date_target));}
            if (p.areacode != null) {rootParams.put("areacode", p.areacode);}
            if (p.weight != null) {rootParams.put("weight", p.weight);}
            if (p.visible != null) {rootParams.put("visible", p.visible);}
            if (p.photo_level != null) {rootParams.put("photo_level", p.photo_level);}
            if (p.nick != null) {rootParams.put("nick", p.nick);}
            if (p.location != null) {rootParams.put("location", p.location);}
            if (p.getmp != null) {rootParams.put("getmp", p.getmp);}
            if (p.fk_fname != null) {rootParams.put("fk_fname", p.fk_fname);}
            if (p.income != null) {rootParams.put("income", p.income);}
            if (p.receive_sms != null) {rootParams.put("receive_sms", p.receive_sms);}
            if (p.fk_bg_fname != null) {rootParams.put("fk_bg_fname", p.fk_bg_fname);}
            if (p.contacts_visible != null) {rootParams.put("contacts_visible", p.contacts_visible);}
            if (p.firstdate != null) {rootParams.put("firstdate", EDatingTypeUtil.toInt(p.firstdate));}
            if (p.school != null) {rootParams.put("school", ESchoolUtil.toInt(p.school));}
            // new JSONObject(Map) copies the map's entries into a nested object, so social_wechat
            // goes out as an object, not as a string.
            if (p.social_wechat != null) {rootParams.put("social_wechat", new JSONObject(p.social_wechat));}
            if (p.social_renren != null) {rootParams.put("social_renren", new JSONObject(p.social_renren));}
            if (p.social_qzone != null) {rootParams.put("social_qzone", new JSONObject(p.social_qzone));}
            if (p.social_tencent_weibo != null) {rootParams.put("social_tencent_weibo", new JSONObject(p.social_tencent_weibo));}
            if (p.social_sina_weibo != null) {rootParams.put("social_sina_weibo", new JSONObject(p.social_sina_weibo));}
            // lat_lng is put as whatever value the field holds; unlike RetrieveLocationAPI,
            // nothing here splits it into separate lat and lng keys.
            if (p.lat_lng != null) {rootParams.put("lat_lng", p.lat_lng);}
            if (p.age != null) {rootParams.put("age", p.age);}
            if (p.mp != null) {rootParams.put("mp", p.mp);}
            if (p.verify_code != null) {rootParams.put("verify_code", p.verify_code);}
            if (p.nt_about_me != null) {rootParams.put("nt_about_me", p.nt_about_me);}
            if (p.nt_nearby != null) {rootParams.put("nt_nearby", p.nt_nearby);}
            if (p.nt_wechat != null) {rootParams.put("nt_wechat", p.nt_wechat);}
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootParams;
    }

    @Override
    protected <T> T doParse(JSONObject jo) {
        return null;
    }
}
