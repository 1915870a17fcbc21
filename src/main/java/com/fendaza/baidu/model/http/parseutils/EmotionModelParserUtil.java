/*
 * Builds EmotionModel objects from a JSON array, stamping each with the collection id the caller
 * supplies, since that id is not read from the JSON. parse walks the array and delegates each
 * element to parseModel, keeping only non-null results. parseModel copies each field only when its
 * key is present and not JSON null. An exception while reading one element discards just that
 * element, while one raised during the array walk makes the whole list null.
 */
package com.fendaza.baidu.model.http.parseutils;

import com.fendaza.baidu.pojo.EmotionModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class EmotionModelParserUtil {
	
    public static List<EmotionModel> parse(JSONArray emotionArray, Integer collectionId) {
    	
    	List<EmotionModel> emotions = null;
    	
		if (emotionArray == null) {
			return emotions;
		}
		try {
			emotions = new ArrayList<EmotionModel>();
			for (int i = 0; i < emotionArray.length(); i++) {
				JSONObject emotionObj = emotionArray.getJSONObject(i);
				if (emotionObj != null) {
					EmotionModel emotionModel = EmotionModelParserUtil.parseModel(emotionObj, collectionId);
					if (emotionModel != null) {
						emotions.add(emotionModel);
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			emotions = null;
		}
		return emotions;
    }
    
    public static EmotionModel parseModel(JSONObject emotionObj, Integer collectionId) {
    	
    	EmotionModel emotionModel = null;
    	
    	if (emotionObj == null) {
    		return emotionModel;
    	}
    	
    	try {
    		
    		emotionModel = new EmotionModel();
    		
    		if (emotionObj.has("id") && !emotionObj.isNull("id")) {
    			emotionModel.id = emotionObj.getInt("id");
    		}
    		
    		if (emotionObj.has("cover_fname") && !emotionObj.isNull("cover_fname")) {
    			emotionModel.cover_fname = emotionObj.getString("cover_fname");
    		}
    		
    		if (emotionObj.has("fname") && !emotionObj.isNull("fname")) {
    			emotionModel.fname = emotionObj.getString("fname");
    		}
    		
    		if (emotionObj.has("width") && !emotionObj.isNull("width")) {
    			emotionModel.width = emotionObj.getInt("width");
    		}
    		
    		if (emotionObj.has("height") && !emotionObj.isNull("height")) {
    			emotionModel.height = emotionObj.getInt("height");
    		}
    		
    		if (emotionObj.has("name") && !emotionObj.isNull("name")) {
    			emotionModel.name = emotionObj.getString("name");
    		}
    		
    		// A null collectionId leaves collection_id at the value EmotionModel starts with; a
    		// non-null id, for example 7, is copied to every emotion parsed from the array.
    		if (collectionId != null) {
    			emotionModel.collection_id = collectionId;
    		}
    		
    	} catch (Exception ex) {
    		ex.printStackTrace();
    		emotionModel = null;
    	}
    	
    	return emotionModel;
    }
}
