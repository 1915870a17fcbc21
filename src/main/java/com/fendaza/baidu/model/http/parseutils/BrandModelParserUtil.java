/*
 * Turns one brand JSON object into a BrandModel, copying id and name only when their keys exist;
 * any parse failure is printed and yields null instead of a partial model.
 */
package com.fendaza.baidu.model.http.parseutils;

import com.fendaza.baidu.pojo.BrandModel;

import org.json.JSONObject;

public class BrandModelParserUtil {

    public static BrandModel parseModel(JSONObject brandJSON) {

        BrandModel brand = new BrandModel();

        try {

            if (brandJSON.has("id")) {
                brand.id = brandJSON.getInt("id");
            }

            if (brandJSON.has("name")) {
                brand.name = brandJSON.getString("name");
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            brand = null;
        }

        return brand;
    }
}
