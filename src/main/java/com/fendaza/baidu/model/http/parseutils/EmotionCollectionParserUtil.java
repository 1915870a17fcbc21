/*
 * Turns a JSON array of emotion collection entries into EmotionCollectionModel objects, with parse
 * looping over the array and parseModel filling one model per element. Every field is copied only
 * when its key exists and is not JSON null, so missing or null values leave the model's defaults
 * in place. A failure inside one element drops that element; a failure while walking the array
 * turns the whole result into null.
 */
package com.fendaza.baidu.model.http.parseutils;

import com.fendaza.baidu.pojo.EmotionCollectionModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class EmotionCollectionParserUtil {
	
    public static List<EmotionCollectionModel> parse(JSONArray emotionArray) {
    	
    	List<EmotionCollectionModel> emotionCollections = null;
    	
		// A null array and an empty array both give null here rather than an empty list, so a
		// caller sees null even for a valid empty response.
		if (emotionArray == null || emotionArray.length() == 0) {
			return emotionCollections;
		}
		try {
			emotionCollections = new ArrayList<EmotionCollectionModel>();
			for (int i = 0; i < emotionArray.length(); i++) {
				// A non-object element makes getJSONObject throw, which the catch turns into a
				// null list.
				JSONObject emotionObj = emotionArray.getJSONObject(i);
				EmotionCollectionModel emotionModel = EmotionCollectionParserUtil.parseModel(emotionObj);
				if (emotionModel != null) {
					emotionCollections.add(emotionModel);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			emotionCollections = null;
		}
		return emotionCollections;
    }
    
    public static EmotionCollectionModel parseModel(JSONObject emotionObj) {
    	
    	EmotionCollectionModel emotionCollectionModel = null;
    	
    	if (emotionObj == null) {
    		return emotionCollectionModel;
    	}
    	
    	try {
    		
    		emotionCollectionModel = new EmotionCollectionModel();
    		
    		if (emotionObj.has("id") && !emotionObj.isNull("id")) {
    			emotionCollectionModel.id = emotionObj.getInt("id");
    		}
    		
    		if (emotionObj.has("name") && !emotionObj.isNull("name")) {
    			emotionCollectionModel.name = emotionObj.getString("name");
    		}
    		
    		if (emotionObj.has("desc") && !emotionObj.isNull("desc")) {
    			emotionCollectionModel.desc = emotionObj.getString("desc");
    		}
    		
    		if (emotionObj.has("icon_fname") && !emotionObj.isNull("icon_fname")) {
    			emotionCollectionModel.icon_fname = emotionObj.getString("icon_fname");
    		}
    		
    		if (emotionObj.has("preview_fname") && !emotionObj.isNull("preview_fname")) {
    			emotionCollectionModel.preview_fname = emotionObj.getString("preview_fname");
    		}
    		
    		if (emotionObj.has("download_url") && !emotionObj.isNull("download_url")) {
    			emotionCollectionModel.download_url = emotionObj.getString("download_url");
    		}
    		
    	} catch (Exception ex) {
    		ex.printStackTrace();
    		emotionCollectionModel = null;
    	}
    	
    	return emotionCollectionModel;
    }
}
