/*
 * Turns a JSON array of place objects into a list of PoiPointModel. parse walks the array and
 * hands each element to parseModel, which copies string, number and string-array fields onto a new
 * model. The two methods fail at different levels: a bad field makes parseModel return null, and
 * parse then just leaves that element out, while an error reading the array itself makes parse
 * return null for the whole list.
 */
package com.fendaza.baidu.model.http.parseutils;

import com.fendaza.baidu.pojo.PoiPointModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PoiPointModelParserUtil {

    /**
     * Returns null for a null array and an empty list for an empty one, so callers must handle
     * both.
     */
    public static List<PoiPointModel> parse(JSONArray pointArray) {
        if(pointArray == null) {
            return null;
        }

        try {
            List<PoiPointModel> ppmList = new ArrayList<PoiPointModel>();
            // Output order follows array order, but dropped elements shift later indexes, so a
            // list position need not equal the array index.
            for(int i = 0; i < pointArray.length(); i++) {
                JSONObject ppmObject = pointArray.getJSONObject(i);
                if(ppmObject != null) {
                    PoiPointModel ppm = parseModel(ppmObject);
                    if(ppm != null) {
                        ppmList.add(ppm);
                    }
                }
            }
            return ppmList;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public static PoiPointModel parseModel(JSONObject pointObj) {
        if(pointObj == null) {
            return null;
        }

        try {
            PoiPointModel ppm = new PoiPointModel();
            if(pointObj.has("poi_data")) {
                ppm.poiData = pointObj.getString("poi_data");
            }
            if(pointObj.has("address")) {
                ppm.address = pointObj.getString("address");
            }
            // avg_price and avg_rating are read as doubles; a value that cannot be read as a
            // number throws and drops this whole point.
            if(pointObj.has("avg_price")) {
                ppm.avgPrice = pointObj.getDouble("avg_price");
            }
            if(pointObj.has("avg_rating")) {
                ppm.avgRating = pointObj.getDouble("avg_rating");
            }
            if(pointObj.has("branch_name")) {
                ppm.branchName = pointObj.getString("branch_name");
            }
            if(pointObj.has("categories")) {
                JSONArray categoryJA = pointObj.getJSONArray("categories");
                // A present but empty categories array leaves ppm.categories at its default
                // instead of assigning a zero-length array; regions below follows the same rule.
                if(categoryJA != null && categoryJA.length() > 0) {
                    String[] categoryArray = new String[categoryJA.length()];
                    for(int i = 0; i < categoryJA.length(); i++) {
                        categoryArray[i] = categoryJA.getString(i);
                    }
                    ppm.categories = categoryArray;
                }
            }
            if(pointObj.has("name")) {
                ppm.name = pointObj.getString("name");
            }
            if(pointObj.has("photo_url")) {
                ppm.photoUrl = pointObj.getString("photo_url");
            }
            if(pointObj.has("regions")) {
                JSONArray regionJA = pointObj.getJSONArray("regions");
                if (regionJA != null && regionJA.length() > 0) {
                    String[] regionArray = new String[regionJA.length()];
                    for (int i = 0; i < regionJA.length(); i++) {
                        regionArray[i] = regionJA.getString(i);
                    }
                    ppm.regions = regionArray;
                }
            }
            if(pointObj.has("review_count")) {
                ppm.reviewCount = pointObj.getInt("review_count");
            }
            if(pointObj.has("distance")) {
                ppm.distance = pointObj.getString("distance");
            }
            if(pointObj.has("business_url")) {
                ppm.businessUrl = pointObj.getString("business_url");
            }

            return ppm;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

}
