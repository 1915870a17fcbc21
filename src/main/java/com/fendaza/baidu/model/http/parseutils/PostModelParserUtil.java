/*
 * Parses post JSON into PostModel objects, including nested user, relationship, activity and
 * activity place data. parse(JSONArray) calls parse(JSONObject) for each element and keeps
 * non-null results; parse(JSONObject) fills scalar fields, turns integer codes into enums through
 * the E*Util helpers, hands the user object to UserModelParserUtil, builds the relationship
 * inline, and builds the activity using parseActivityPoiModel for its poi. Because one try block
 * covers the whole post body, a single exception anywhere discards that post.
 */
package com.fendaza.baidu.model.http.parseutils;

import android.annotation.SuppressLint;

import com.fendaza.baidu.pojo.ActivityPoiModel;
import com.fendaza.baidu.pojo.PostModel;
import com.fendaza.baidu.pojo.RelationshipModel;
import com.fendaza.baidu.pojo.UserDateActivityModel;
import com.fendaza.baidu.pojo.enums.utils.EDatingTypeUtil;
import com.fendaza.baidu.pojo.enums.utils.EDealStatusUtil;
import com.fendaza.baidu.pojo.enums.utils.EDealTypeUtil;
import com.fendaza.baidu.pojo.enums.utils.EPostSignStatusUtil;
import com.fendaza.baidu.pojo.enums.utils.EPostTypeUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PostModelParserUtil {

    /**
     * Returns null for a null array or when reading an element as an object throws; otherwise the
     * list may be shorter than the array because posts that fail to parse are skipped.
     */
    public static List<PostModel> parse(JSONArray array) {
        if(array == null) {
            return null;
        }

        try {
            List<PostModel> pml = new ArrayList<PostModel>();
            for(int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                PostModel pm = PostModelParserUtil.parse(object);
                if(pm != null) {
                    pml.add(pm);
                }
            }
            return pml;
        } catch(Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * The lint suppression covers the new Integer and new Double constructions below, which the
     * UseValueOf check would otherwise flag.
     */
    @SuppressLint("UseValueOf")
    public static PostModel parse(JSONObject object) {
        if(object == null) {
            return null;
        }

        try {
            PostModel pm = new PostModel();
            if(object.has("id")) {
                pm.id = object.getInt("id");
            }
            // mctime goes to Date unchanged, so it is taken as milliseconds, unlike deadline
            // below, which is scaled.
            if(object.has("mctime")) {
                pm.mctime = new Date(object.getLong("mctime"));
            }
            if(object.has("post_type")) {
                pm.type = EPostTypeUtil.toEnum(object.getInt("post_type"));
            }
            if(object.has("ref_id")) {
                pm.ref_id = object.getInt("ref_id");
            }
            // parent_id is read as a string and converted with new Integer: an empty string leaves
            // parent_id unset, "42" gives 42, and a non-numeric value throws
            // NumberFormatException, which discards the whole post.
            if(object.has("parent_id")) {
                String parentIdString = object.getString("parent_id");
                if(parentIdString != null && parentIdString.length() > 0) {
                    pm.parent_id = new Integer(parentIdString);
                }
            }
            if(object.has("title")) {
                pm.title = object.getString("title");
            }
            if(object.has("content")) {
                pm.content = object.getString("content");
            }
            if(object.has("fname")) {
                pm.fname = object.getString("fname");
            }
            if(object.has("date_type_id")) {
                pm.date_type_id = object.getInt("date_type_id");
            }
            if(object.has("deadline")) {
                // Example: a deadline of 1500000000 becomes 1500000000000 before it reaches Date.
                pm.deadline = new Date(object.getLong("deadline") * 1000L); // 10位到13位时间戳的转换
            }
            if(object.has("sign_status")) {
                pm.sign_status = EPostSignStatusUtil.toEnum(object.getInt("sign_status"));
            }
            // Whatever UserModelParserUtil returns, including null, is stored as is; a user value
            // that is not a JSON object throws here and discards the post.
            if(object.has("user")) {
                pm.user = UserModelParserUtil.parse(object.getJSONObject("user"));
            }
            if(object.has("photos")) {
                JSONArray photosJA = object.getJSONArray("photos");
                if(photosJA != null && photosJA.length() > 0) {
                    String[] photos = new String[photosJA.length()];
                    for(int i = 0; i < photosJA.length(); i++) {
                        photos[i] = photosJA.getString(i);
                    }
                    pm.photos = photos;
                }
            }

            // The isNull guard lets "rel": null pass without failing the post; the relationship is
            // read with the same keys and enum mappings as RelationshipModelParserUtil.parse, so a
            // change to one should be matched in the other.
            if(object.has("rel") && !object.isNull("rel")) {
                JSONObject relObj = object.getJSONObject("rel");
                if(relObj != null) {
                    RelationshipModel rel = new RelationshipModel();
                    if(relObj.has("id")) {
                        rel.id = relObj.getInt("id");
                    }
                    if(relObj.has("deal_id")) {
                        rel.deal_id = relObj.getInt("deal_id");
                    }
                    if(relObj.has("deal_type")) {
                        rel.deal_type = EDealTypeUtil.toEnum(relObj.getInt("deal_type"));
                    }
                    if(relObj.has("deal_status")) {
                        rel.deal_status = EDealStatusUtil.toEnum(relObj.getInt("deal_status"));
                    }
                    // Only the exact value 1 sets chat_lock to true; 0, 2 or any other integer
                    // gives false.
                    if(relObj.has("chat_lock")) {
                        rel.chat_lock = 1 == relObj.getInt("chat_lock");
                    }
                    if(relObj.has("owner_uid")) {
                        rel.owner_uid = relObj.getInt("owner_uid");
                    }
                    if(relObj.has("deal_sign_str")) {
                        rel.deal_sign_str = relObj.getString("deal_sign_str");
                    }
                    pm.relationship = rel;
                }
            }

            // Each activity field is guarded by isNull as well as has, so explicit JSON nulls are
            // skipped instead of throwing from getInt, getDouble or getLong.
            if(object.has("activity") && !object.isNull("activity")) {
                JSONObject activityObj = object.getJSONObject("activity");
                if(activityObj != null) {
                    UserDateActivityModel activityModel = new UserDateActivityModel();

                    if (activityObj.has("id") && !activityObj.isNull("id")) {
                        activityModel.id = activityObj.getInt("id");
                    }
                    if (activityObj.has("price") && !activityObj.isNull("price")) {
                        // The price is read as a double and narrowed to float, so 19.99 is stored
                        // as the nearest float value.
                        activityModel.price = new Double(activityObj.getDouble("price")).floatValue();
                    }
                    if (activityObj.has("date_type_id") && !activityObj.isNull("date_type_id")) {
                        activityModel.dateType = EDatingTypeUtil.toEnum(activityObj.getInt("date_type_id"));
                    }
                    if (activityObj.has("ent_name") && !activityObj.isNull("ent_name")) {
                        activityModel.entName = activityObj.getString("ent_name");
                    }
                    // Unlike the post deadline above, the activity deadline is stored as the raw
                    // long with no scaling.
                    if (activityObj.has("deadline") && !activityObj.isNull("deadline")) {
                        activityModel.deadline = activityObj.getLong("deadline");
                    }
                    if (activityObj.has("title") && !activityObj.isNull("title")) {
                        activityModel.title = activityObj.getString("title");
                    }
                    // A poi that is an object but has bad fields only leaves aPoiModel null, since
                    // parseActivityPoiModel catches its own exceptions; a poi that is not an
                    // object throws here and discards the whole post.
                    if (activityObj.has("poi") && !activityObj.isNull("poi")) {
                        activityModel.aPoiModel = PostModelParserUtil.parseActivityPoiModel(activityObj.getJSONObject("poi"));
                    }

                    pm.dateActivityModel = activityModel;
                }
            }

            return pm;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Builds an ActivityPoiModel from a place object, reading each of its twelve keys only when it
     * is present and not null: lat and lng as doubles, the ids as ints, and created_at and
     * updated_at kept as strings. Any remaining exception, such as a non-numeric lat, is printed
     * and yields null.
     */
    public static ActivityPoiModel parseActivityPoiModel(JSONObject poiObj) {
        if(poiObj == null) {
            return null;
        }

        try {
            ActivityPoiModel model = new ActivityPoiModel();

            if(poiObj.has("id") && !poiObj.isNull("id")) {
                model.id = poiObj.getInt("id");
            }

            if(poiObj.has("name") && !poiObj.isNull("name")) {
                model.name = poiObj.getString("name");
            }

            if(poiObj.has("lat") && !poiObj.isNull("lat")) {
                model.lat = poiObj.getDouble("lat");
            }

            if(poiObj.has("lng") && !poiObj.isNull("lng")) {
                model.lng = poiObj.getDouble("lng");
            }

            if(poiObj.has("address") && !poiObj.isNull("address")) {
                model.address = poiObj.getString("address");
            }

            if(poiObj.has("province") && !poiObj.isNull("province")) {
                model.province = poiObj.getString("province");
            }

            if(poiObj.has("city") && !poiObj.isNull("city")) {
                model.city = poiObj.getString("city");
            }

            if(poiObj.has("district") && !poiObj.isNull("district")) {
                model.district = poiObj.getString("district");
            }

            if(poiObj.has("dianping_id") && !poiObj.isNull("dianping_id")) {
                model.dianPingId = poiObj.getInt("dianping_id");
            }

            if(poiObj.has("mafengwo_id") && !poiObj.isNull("mafengwo_id")) {
                model.maFengWoId = poiObj.getInt("mafengwo_id");
            }

            if(poiObj.has("created_at") && !poiObj.isNull("created_at")) {
                model.createdAt = poiObj.getString("created_at");
            }

            if(poiObj.has("updated_at") && !poiObj.isNull("updated_at")) {
                model.updatedAt = poiObj.getString("updated_at");
            }

            return model;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return null;
    }

}
