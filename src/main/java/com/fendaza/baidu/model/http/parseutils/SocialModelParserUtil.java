/*
 * Builds a map from social platform type to SocialModel out of a JSON object whose keys name the
 * platforms. parse iterates over the keys and passes each key with its object value to parseNode,
 * which picks the ESocialType from the key and reads status, usid and token. An unrecognized key
 * makes parseNode return null, and that key is left out of the map.
 */
package com.fendaza.baidu.model.http.parseutils;

import com.fendaza.baidu.pojo.SocialModel;
import com.fendaza.baidu.pojo.enums.ESocialType;
import com.fendaza.baidu.pojo.enums.utils.ESocialBindStatusUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class SocialModelParserUtil {

    public static Map<ESocialType, SocialModel> parse(JSONObject object) {
        if(object == null) {
            return null;
        }

        try {
            Map<ESocialType, SocialModel> map = new HashMap<ESocialType, SocialModel>();
            // Every value must be a JSON object: a value of another type makes getJSONObject
            // throw, and the whole map becomes null, not just that entry.
            Iterator<String> it = object.keys();
            while(it.hasNext()) {
                String key = it.next();
                SocialModel sm = SocialModelParserUtil.parseNode(key, object.getJSONObject(key));
                if(sm != null) {
                    // Each known key maps to a different type and object keys are unique, so put
                    // never replaces an earlier entry.
                    map.put(sm.type, sm);
                }
            }
            return map;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    protected static SocialModel parseNode(String key, JSONObject object) {
        if(key == null || object == null) {
            return null;
        }

        SocialModel model = new SocialModel();
        if(key.equals("sina_weibo")) {
            model.type = ESocialType.SINA_WEIBO;
        } else if(key.equals("tencent_weibo")) {
            model.type = ESocialType.TECENT_WEIBO;
        } else if(key.equals("qzone")) {
            model.type = ESocialType.QZONE;
        } else if(key.equals("renren")) {
            model.type = ESocialType.RENREN;
        } else if(key.equals("wechat")) {
            model.type = ESocialType.WEIXIN;
        } else if(key.equals("wechat_mp")) {
            model.type = ESocialType.WEIXIN_MP;
        } else {
            // 错误情况
            return null;
        }

        // The type is set before the try, but an exception while reading status, usid or token
        // still returns null, so that platform drops out of the map.
        try {
            if(object.has("status")) {
                model.status = ESocialBindStatusUtil.toEnum(object.getInt("status"));
            }
            if(object.has("usid")) {
                model.usid = object.getString("usid");
            }
            if(object.has("token")) {
                model.token = object.getString("token");
            }
            return model;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}
