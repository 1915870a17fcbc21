/*
 * Creates a deal by posting the DTO's fields to deal/create.json and returns the DealModel built
 * from the reply. create drives the round trip: prepareAPIParams writes each non-null field into
 * the request, turning enum fields into integer codes and the share_to collection into a JSON
 * array. doParse then fills the model from the reply's user, rel, share_data and ref_id keys. A
 * null result from create means the reply was null or could not be parsed.
 */
package com.fendaza.baidu.model.http.api;

import android.content.Context;

import com.fendaza.baidu.model.http.api.sup.BaseAPI;
import com.fendaza.baidu.model.http.parseutils.RelationshipModelParserUtil;
import com.fendaza.baidu.model.http.parseutils.ShareDataModelParserUtil;
import com.fendaza.baidu.model.http.parseutils.UserModelParserUtil;
import com.fendaza.baidu.pojo.DealModel;
import com.fendaza.baidu.pojo.dto.DealCreateMethodParams;
import com.fendaza.baidu.pojo.enums.ESocialType;
import com.fendaza.baidu.pojo.enums.utils.EDatingTypeUtil;
import com.fendaza.baidu.pojo.enums.utils.EDealActionTypeUtil;
import com.fendaza.baidu.pojo.enums.utils.ESocialTypeUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class DealCreateAPI extends BaseAPI {

    public DealCreateAPI(Context context) {
        super(context);
    }

    public DealModel create(DealCreateMethodParams params) {
        return (DealModel) this.parseResponse(this.requestPost(params, true));
    }

    private final String APP_API_METHOD_URL = "deal/create.json";

    @Override
    protected String getAPIUrl() {
        return APP_API_METHOD_URL;
    }

    @Override
    protected <T> JSONObject prepareAPIParams(JSONObject params, T dto) {
        if (params == null) {
            return params;
        }
        DealCreateMethodParams p = null;
        if (dto != null) {
            p = (DealCreateMethodParams) dto;
        } else {
            return params;
        }
        try {

            if (p.action_type != null) {
                // action_type goes out as EDealActionTypeUtil's integer code and date_type_id as
                // EDatingTypeUtil's code, not as enum names.
                params.put("action_type", EDealActionTypeUtil.toInt(p.action_type));
            }
            if(p.deal_sign_str != null) {
                params.put("deal_sign_str", p.deal_sign_str);
            }
            if(p.uid != null) {
                params.put("uid", p.uid);
            }
            if(p.date_price != null) {
                params.put("date_price", p.date_price);
            }
            if(p.date_type_id != null) {
                params.put("date_type_id", EDatingTypeUtil.toInt(p.date_type_id));
            }
            if(p.share_to != null) {
                // Each social type becomes its integer code in iteration order, so two targets
                // give a two-element array of codes; an empty collection still sends an empty
                // array.
                JSONArray a = new JSONArray();
                for(ESocialType s : p.share_to) {
                    a.put(ESocialTypeUtil.toInt(s));
                }
                params.put("share_to", a);
            }
            if(p.gift_name != null) {
                params.put("gift_name", p.gift_name);
            }
            if(p.gift_id != null) {
                params.put("gift_id", p.gift_id);
            }
            if(p.fk_gift_photo != null) {
                params.put("fk_gift_photo", p.fk_gift_photo);
            }
            if(p.date_type_title != null) {
                params.put("date_type_title", p.date_type_title);
            }
            if(p.poi_data != null) {
                params.put("poi_data", p.poi_data);
            }
            if(p.deadline != null) {
                params.put("deadline", p.deadline);
            }

        } catch (Exception e) {
            // A failure is only logged, and the keys put before it stay in the returned params.
            e.printStackTrace();
        }

        return params;
    }

    @Override
    protected <T> T doParse(JSONObject response) {
        DealModel data = null;
        if(response == null) {
            return null;
        }
        try {
            data = new DealModel();
            // Keys are checked with isNull(), so a missing or JSON null value is skipped and the
            // other fields are still parsed.
            if(!response.isNull("user")) {
                // If user, rel or share_data is present but is not an object, getJSONObject throws
                // and the whole result becomes null.
                data.user = UserModelParserUtil.parse(response.getJSONObject("user"));
            }
            if(!response.isNull("rel")) {
                data.rel = RelationshipModelParserUtil.parse(response.getJSONObject("rel"));
            }
            if(!response.isNull("share_data")) {
                data.share_data = ShareDataModelParserUtil.parse(response.getJSONObject("share_data"));
            }
            if(!response.isNull("ref_id")) {
                // getInt accepts a number or a numeric string; any other value throws, and the
                // catch then drops the whole model, including fields already parsed.
                data.ref_id = response.getInt("ref_id");
            }

        } catch (Exception e) {
            e.printStackTrace();
            data = null;
        }
        return (T) data;
    }
}
