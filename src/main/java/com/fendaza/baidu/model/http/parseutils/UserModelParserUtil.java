/*
 * Converts JSON user records, one at a time or as an array, into UserModel objects. The array form
 * passes each element to the single-object overload and keeps only those that parse. Both forms
 * return null instead of throwing. Each key is copied only when it is present: integer codes
 * become booleans or go through the enum helper classes, and two timestamps become Date objects.
 */
package com.fendaza.baidu.model.http.parseutils;

import com.fendaza.baidu.pojo.UserModel;
import com.fendaza.baidu.pojo.enums.utils.EDatingTargetUtil;
import com.fendaza.baidu.pojo.enums.utils.EDatingTypeUtil;
import com.fendaza.baidu.pojo.enums.utils.EGenderUtil;
import com.fendaza.baidu.pojo.enums.utils.EPhotoLevelUtil;
import com.fendaza.baidu.pojo.enums.utils.ESchoolUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserModelParserUtil
{
    /**
     * A null array gives null, while an empty array gives an empty list. A user that fails to
     * parse is skipped and does not fail the batch.
     */
    public static List<UserModel> parse(JSONArray array)
    {
        List<UserModel> retV;

        if(array == null) retV = null;
        else
        {
            try
            {
                retV = new ArrayList<>();

                for(int i = 0;i < array.length();i ++)
                {
                    JSONObject object = array.getJSONObject(i);

                    UserModel userModel = parse(object);

                    if(userModel != null) retV.add(userModel);
                }
            } catch (Exception e)
            {
                // An exception from the loop itself, such as an element that is not a JSON object,
                // discards the whole list and returns null.
                e.printStackTrace();;

                retV = null;
            }
        }

        return retV;
    }

    /**
     * Keys that are missing leave the model's default values. Unlike the destination parser, this
     * one checks only has, so a key that is present with JSON null reaches getInt or getLong,
     * which throw and make the whole user null.
     */
    public static UserModel parse(JSONObject object)
    {
        UserModel retV;

        if(object == null) retV = null;
        else
        {
            try
            {
                retV = new UserModel();

                if(object.has("uid")) retV.userId = object.getInt("uid");

                // ctime is multiplied by 1000, so the value is taken as seconds since the epoch:
                // 1500000000 becomes 1500000000000 milliseconds for Date.
                if(object.has("ctime")) retV.ctime = new Date(object.getLong("ctime") * 1000);

                if(object.has("password")) retV.password = object.getString("password");

                if(object.has("name")) retV.name = object.getString("name");

                if(object.has("gender")) retV.gender = EGenderUtil.toEnum(object.getInt("gender"));

                if(object.has("age")) retV.age = object.getInt("age");

                if(object.has("tall")) retV.tall = object.getInt("tall");

                if(object.has("weight")) retV.weight = object.getInt("weight");

                if(object.has("income")) retV.income = object.getInt("income");

                // Flags are true only for exactly 1, so 0, 2 and -1 all give false. The same test
                // applies to every boolean field below, while integer fields such as real, visible
                // and is_set_pwd keep the raw number.
                if(object.has("married")) retV.married = 1 == object.getInt("married");

                if(object.has("school")) retV.school = ESchoolUtil.toEnum(object.getInt("school"));

                if(object.has("photo_count")) retV.photo_count = object.getInt("photo_count");

                if(object.has("mp")) retV.mp = object.getString("mp");

                if(object.has("level")) retV.level = object.getInt("level");

                if(object.has("money")) retV.money = object.getInt("money");

                // lastlogin is passed to Date without scaling, so it is taken as milliseconds,
                // unlike ctime above.
                if(object.has("lastlogin")) retV.lastlogin = new Date(object.getLong("lastlogin"));

                if(object.has("video")) retV.video = 1 == object.getInt("video");

                if(object.has("vip")) retV.vip = 1 == object.getInt("vip");

                if(object.has("real")) retV.real = object.getInt("real");

                if(object.has("baiwan")) retV.baiwan = 1 == object.getInt("baiwan");

                if(object.has("getmp")) retV.getmp = 1 == object.getInt("getmp");

                if(object.has("firstdate")) retV.firstdate = EDatingTypeUtil.toEnum(object.getInt("firstdate"));

                if(object.has("fname")) retV.fname = object.getString("fname");

                if(object.has("photo_level")) retV.photo_level = EPhotoLevelUtil.toEnum(object.getInt("photo_level"));

                if(object.has("date_target")) retV.date_target = EDatingTargetUtil.toEnum(object.getInt("date_target"));

                if(object.has("user_type")) retV.user_type = object.getInt("user_type");

                if(object.has("receive_sms")) retV.receive_sms = 1 == object.getInt("receive_sms");

                if(object.has("bean")) retV.bean = object.getInt("bean");

                if(object.has("bg_fname")) retV.bg_fname = object.getString("bg_fname");

                if(object.has("location_0")) retV.location_0 = object.getString("location_0");

                if(object.has("location_1")) retV.location_1 = object.getString("location_1");

                // getDouble also accepts an integer JSON value, so a latitude sent as 39 is stored
                // as 39.0.
                if(object.has("lat")) retV.lat = object.getDouble("lat");

                if(object.has("lng")) retV.lng = object.getDouble("lng");

                if(object.has("nt_about_me")) retV.nt_about_me = 1 == object.getInt("nt_about_me");

                if(object.has("nt_nearby")) retV.nt_nearby = 1 == object.getInt("nt_nearby");

                if(object.has("post_count")) retV.post_count = object.getInt("post_count");

                if(object.has("faudio")) retV.faudio = object.getString("faudio");

                if(object.has("faudio_duration")) retV.faudio_duration = object.getInt("faudio_duration");

                if(object.has("visible")) retV.visible = object.getInt("visible");

                if(object.has("secure_id")) retV.secure_id = object.getString("secure_id");

                if(object.has("contacts_visible")) retV.contacts_visible = 1 == object.getInt("contacts_visible");

                if(object.has("point")) retV.point = object.getInt("point");

                if(object.has("is_set_pwd")) retV.is_set_pwd = object.getInt("is_set_pwd");

                if(object.has("is_set_mp")) retV.is_set_mp = object.getInt("is_set_mp");

                if(object.has("nt_wechat")) retV.nt_wechat = 1 == object.getInt("nt_wechat");
            } catch (Exception e)
            {
                // Any failed read returns null for the whole user rather than a partly filled
                // model, and the array form then skips it.
                e.printStackTrace();;

                retV = null;
            }
        }

        return retV;
    }
}
