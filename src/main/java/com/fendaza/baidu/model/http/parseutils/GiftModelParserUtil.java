/*
 * Converts gift JSON into GiftModel objects, each with an optional BrandModel parsed by
 * BrandModelParserUtil from its nested "brand" object. parse loops over the array and delegates to
 * parseModel, keeping only non-null results. A null or empty array gives null rather than an empty
 * list.
 */
package com.fendaza.baidu.model.http.parseutils;

import com.fendaza.baidu.pojo.GiftModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GiftModelParserUtil {

    public static List<GiftModel> parse(JSONArray giftArray) throws JSONException {

        List<GiftModel> giftModels = null;

        if (giftArray != null && giftArray.length() > 0) {
            giftModels = new ArrayList<GiftModel>();
            for (int i = 0; i < giftArray.length(); i++) {
                // This call is outside any try block, so a non-object element propagates a
                // JSONException to the caller, as the signature declares.
                JSONObject giftJSON = giftArray.getJSONObject(i);
                if (giftJSON != null) {
                    GiftModel giftModel = GiftModelParserUtil.parseModel(giftJSON);
                    if (giftModel != null) {
                        giftModels.add(giftModel);
                    }
                }
            }
        }

        return giftModels;
    }

    public static GiftModel parseModel(JSONObject giftJSON) {
        GiftModel model = new GiftModel();
        try {

            if (giftJSON.has("id")) {
                model.id = giftJSON.getInt("id");
            }

            if (giftJSON.has("name")) {
                model.name = giftJSON.getString("name");
            }

            if (giftJSON.has("level")) {
                model.level = giftJSON.getInt("level");
            }

            if (giftJSON.has("fname")) {
                model.fname = giftJSON.getString("fname");
            }

            // The isNull check keeps a JSON null brand from throwing in getJSONObject and
            // discarding the whole gift.
            if (giftJSON.has("brand") && !giftJSON.isNull("brand")) {
                model.brand = BrandModelParserUtil.parseModel(giftJSON.getJSONObject("brand"));
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            model = null;
        }

        return model;
    }
}
