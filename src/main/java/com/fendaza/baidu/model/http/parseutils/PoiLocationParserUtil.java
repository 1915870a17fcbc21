/*
 * Builds a PoiLocationModel from a JSON location object by copying the street, address_name,
 * province, city, district and country strings onto fields of the same meaning; a key that is
 * absent leaves its field at the model's default.
 */
package com.fendaza.baidu.model.http.parseutils;

import com.fendaza.baidu.pojo.PoiLocationModel;

import org.json.JSONObject;

public class PoiLocationParserUtil {

    public static PoiLocationModel parseModel(JSONObject locationObj) {
        if(locationObj == null) {
            return null;
        }

        // Any exception while reading a value is printed and makes the method return null instead
        // of a partly filled model, the same result a null input gives.
        try {
            PoiLocationModel lm = new PoiLocationModel();
            if(locationObj.has("street")) {
                lm.street = locationObj.getString("street");
            }
            if(locationObj.has("address_name")) {
                lm.addressName = locationObj.getString("address_name");
            }
            if(locationObj.has("province")) {
                lm.province = locationObj.getString("province");
            }
            if(locationObj.has("city")) {
                lm.city = locationObj.getString("city");
            }
            if(locationObj.has("district")) {
                lm.district = locationObj.getString("district");
            }
            if(locationObj.has("country")) {
                lm.country = locationObj.getString("country");
            }

            return lm;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

}
