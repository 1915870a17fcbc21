/*
 * Turns a JSON array of destination records into a list of TravelDestinationModel objects. parse
 * walks the array and hands each element to parseModel, which copies the flat fields and folds the
 * nested parent object into parent-prefixed fields on the same model. Neither method throws: both
 * report a failure by returning null, so callers must check for null.
 */
package com.fendaza.baidu.model.http.parseutils;

import com.fendaza.baidu.pojo.TravelDestinationModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TravelDestinationParserUtil
{
    /**
     * A null or empty array gives null rather than an empty list. Otherwise the result holds one
     * model for each element that parses, in array order.
     */
    public static List<TravelDestinationModel> parse(JSONArray destinationArray)
    {
        List<TravelDestinationModel> retV;

        if((destinationArray == null) || 0 == destinationArray.length()) retV = null;
        else
        {
            try
            {
                retV = new ArrayList<>();

                for(int i = 0;i < destinationArray.length();i ++)
                {
                    JSONObject destinationObj = destinationArray.getJSONObject(i);

                    if(destinationObj == null) continue;

                    // An element whose fields fail to parse comes back null and is skipped, so the
                    // list can be shorter than the array.
                    TravelDestinationModel destinationModel = parseModel(destinationObj);

                    if(destinationModel != null) retV.add(destinationModel);
                }
            }  catch (Exception e)
            {
                // An exception raised in the loop itself, such as an element that is not a JSON
                // object, discards the whole list and returns null.
                e.printStackTrace();;

                retV = null;
            }
        }

        return retV;
    }

    /**
     * Each field is set only when its key is present and not JSON null, so absent or null keys
     * leave the model's default values in place.
     */
    public static TravelDestinationModel parseModel(JSONObject destinationObj)
    {
        TravelDestinationModel retV;

        if(destinationObj == null) retV = null;
        else
        {
            try
            {
                retV = new TravelDestinationModel();

                if(destinationObj.has("id") &&
                        !destinationObj.isNull("id"))
                {
                    String id = destinationObj.getString("id");

                    retV.id = id;
                }

                if(destinationObj.has("name") &&
                        !destinationObj.isNull("name"))
                {
                    String name = destinationObj.getString("name");

                    retV.name = name;
                }

                if(destinationObj.has("img_link") &&
                        !destinationObj.isNull("img_link"))
                {
                    String imgLink = destinationObj.getString("img_link");

                    retV.imgLink = imgLink;
                }

                // The parent object has no model of its own. Its id, name and img_link are copied
                // into parentId, parentName and parentImgLink, so one model carries both levels.
                if(destinationObj.has("parent") &&
                        !destinationObj.isNull("parent"))
                {
                    // If parent is present but is not a JSON object, getJSONObject throws. The
                    // catch below then turns the whole destination into null, not just its parent
                    // fields.
                    JSONObject parentObj = destinationObj.getJSONObject("parent");

                    if(parentObj != null)
                    {
                        if(parentObj.has("id") &&
                                !parentObj.isNull("id"))
                        {
                            String parentId = parentObj.getString("id");

                            retV.parentId = parentId;
                        }

                        if(parentObj.has("name") &&
                                !parentObj.isNull("name"))
                        {
                            String parentName = parentObj.getString("name");

                            retV.parentName = parentName;
                        }

                        if(parentObj.has("img_link") &&
                                !parentObj.isNull("img_link"))
                        {
                            String parentImgLink = parentObj.getString("img_link");

                            retV.parentImgLink = parentImgLink;
                        }
                    }
                }

                if(destinationObj.has("detail_url") &&
                        !destinationObj.isNull("detail_url"))
                {
                    String detailUrl = destinationObj.getString("detail_url");

                    retV.detailUrl = detailUrl;
                }

                if(destinationObj.has("poi_data") &&
                        !destinationObj.isNull("poi_data"))
                {
                    String poiData = destinationObj.getString("poi_data");

                    retV.poiData = poiData;
                }
            } catch (Exception e)
            {
                // A failed read, such as a value of the wrong type, yields null instead of a
                // half-filled model, and parse then drops that element.
                e.printStackTrace();;

                retV = null;
            }
        }

        return retV;
    }
}
