/*
 * Builds a RelationshipModel from a JSON object, copying the ids and the signature string and
 * mapping the deal_type and deal_status integer codes to enums through EDealTypeUtil and
 * EDealStatusUtil. Any exception is printed and the method returns null. PostModelParserUtil.parse
 * repeats the same mapping inline, so a change here should be matched there.
 */
package com.fendaza.baidu.model.http.parseutils;

import com.fendaza.baidu.pojo.RelationshipModel;
import com.fendaza.baidu.pojo.enums.utils.EDealStatusUtil;
import com.fendaza.baidu.pojo.enums.utils.EDealTypeUtil;

import org.json.JSONObject;

public class RelationshipModelParserUtil {

    public static RelationshipModel parse(JSONObject object) {
        if(object == null) {
            return null;
        }

        try {
            RelationshipModel rm = new RelationshipModel();
            if(object.has("id")) {
                rm.id = object.getInt("id");
            }
            if(object.has("deal_id")) {
                rm.deal_id = object.getInt("deal_id");
            }
            if(object.has("deal_type")) {
                rm.deal_type = EDealTypeUtil.toEnum(object.getInt("deal_type"));
            }
            if(object.has("deal_status")) {
                rm.deal_status = EDealStatusUtil.toEnum(object.getInt("deal_status"));
            }
            // chat_lock is true only when the value is exactly 1; any other integer, such as 0 or
            // 2, gives false.
            if(object.has("chat_lock")) {
                rm.chat_lock = 1 == object.getInt("chat_lock");
            }
            if(object.has("owner_uid")) {
                rm.owner_uid = object.getInt("owner_uid");
            }
            if(object.has("deal_sign_str")) {
                rm.deal_sign_str = object.getString("deal_sign_str");
            }
            return rm;
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return null;
    }
    
}
