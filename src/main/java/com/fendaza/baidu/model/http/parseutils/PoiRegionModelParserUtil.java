/*
 * Converts a JSON array of region objects into a list of PoiRegionModel, each holding a city name
 * and an optional array of neighborhood names. parse delegates each element to parseModel and
 * keeps only non-null results; an exception inside one element drops just that element, while an
 * exception from the array access itself nulls the whole list.
 */
package com.fendaza.baidu.model.http.parseutils;

import com.fendaza.baidu.pojo.PoiRegionModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PoiRegionModelParserUtil {

    public static List<PoiRegionModel> parse(JSONArray regionArray) {
        if(regionArray == null) {
            return null;
        }

        try {
            List<PoiRegionModel> prmList = new ArrayList<PoiRegionModel>();
            for(int i = 0; i < regionArray.length(); i++) {
                JSONObject prmObject = regionArray.getJSONObject(i);
                if(prmObject != null) {
                    PoiRegionModel prm = parseModel(prmObject);
                    if(prm != null) {
                        prmList.add(prm);
                    }
                }
            }
            return prmList;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public static PoiRegionModel parseModel(JSONObject regionObj) {
        if(regionObj == null) {
            return null;
        }

        try {
            PoiRegionModel prm = new PoiRegionModel();
            if(regionObj.has("city_name")) {
                prm.cityName = regionObj.getString("city_name");
            }
            if(regionObj.has("neighborhoods")) {
                JSONArray neighborJA = regionObj.getJSONArray("neighborhoods");
                // A present but empty neighborhoods array is not assigned, so the field keeps its
                // default; a non-empty one is copied string by string in order, so ["A","B"]
                // becomes a two-element array.
                if (neighborJA != null && neighborJA.length() > 0) {
                    String[] neighborArray = new String[neighborJA.length()];
                    for (int i = 0; i < neighborJA.length(); i++) {
                        neighborArray[i] = neighborJA.getString(i);
                    }
                    prm.neighborhoods = neighborArray;
                }
            }

            return prm;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

}
