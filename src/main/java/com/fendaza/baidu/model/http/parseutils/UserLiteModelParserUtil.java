/*
 * Reads a compact user record (uid, name, gender and fname) from JSON into a UserLiteModel. It
 * returns null for null input or for any read failure.
 */
package com.fendaza.baidu.model.http.parseutils;

import com.fendaza.baidu.pojo.UserLiteModel;
import com.fendaza.baidu.pojo.enums.utils.EGenderUtil;

import org.json.JSONObject;

public class UserLiteModelParserUtil
{
    public static UserLiteModel parseModel(JSONObject userLiteJSON)
    {
        UserLiteModel retV;

        if(userLiteJSON == null) retV = null;
        else
        {
            try
            {
                retV = new UserLiteModel();

                // Only has is checked, so a key that is present with JSON null reaches getInt,
                // which throws and makes the whole result null.
                if(userLiteJSON.has("uid")) retV.uid = userLiteJSON.getInt("uid");

                if(userLiteJSON.has("name")) retV.name = userLiteJSON.getString("name");

                if(userLiteJSON.has("gender")) retV.gender = EGenderUtil.toEnum(userLiteJSON.getInt("gender"));

                if(userLiteJSON.has("fname")) retV.fname = userLiteJSON.getString("fname");
            } catch (Exception e)
            {
                e.printStackTrace();;

                retV = null;
            }
        }

        return retV;
    }
}
