/*
 * Converts photo JSON into PhotoModel objects, with parse(JSONArray) delegating each element to
 * parse(JSONObject) and keeping non-null results. id, fname and like_count are copied when their
 * keys are present. The remaining fields are also skipped when their value is JSON null. A failure
 * in one photo drops that photo; a failure while walking the array makes the whole list null.
 */
package com.fendaza.baidu.model.http.parseutils;

import android.annotation.SuppressLint;

import com.fendaza.baidu.pojo.PhotoModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PhotoModelParserUtil {

	public static List<PhotoModel> parse(JSONArray array) {
		List<PhotoModel> models = null;
		if (null == array) {
			return models;
		}
		try {
			models = new ArrayList<PhotoModel>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject modelObj = array.getJSONObject(i);
				PhotoModel model = parse(modelObj);
				if (null != model) {
					models.add(model);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			models = null;
		}
		return models;
	}

	@SuppressLint("UseValueOf")
	public static PhotoModel parse(JSONObject photoObj) {
		PhotoModel model = null;
		if (photoObj == null) {
			return model;
		}
		try {
			model = new PhotoModel();
			if (photoObj.has("id")) {
				model.id = photoObj.getInt("id");
			}
			if (photoObj.has("fname")) {
				model.fname = photoObj.getString("fname");
			}
			if (photoObj.has("like_count")) {
				model.likeCount = photoObj.getInt("like_count");
			}
			if (photoObj.has("liked") && !photoObj.isNull("liked")) {
				// Any non-zero value counts as liked, so 2 or -1 give true, unlike the exactly-1
				// rule used for the notice policy flags.
				model.liked = (photoObj.getInt("liked") != 0);
			}
			if (photoObj.has("apply") && !photoObj.isNull("apply")) {
				model.apply = photoObj.getInt("apply");
			}
			if (photoObj.has("stick") && !photoObj.isNull("stick")) {
				model.stick = photoObj.getInt("stick");
			}
			if (photoObj.has("level") && !photoObj.isNull("level")) {
				model.level = photoObj.getInt("level");
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			model = null;
		}
		return model;
	}
}
