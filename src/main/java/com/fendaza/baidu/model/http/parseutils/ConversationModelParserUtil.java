/*
 * Converts message JSON into ConversationModel objects, either one object through
 * parse(JSONObject) or a whole array through parse(JSONArray), which calls the former per element
 * and skips null results. Plain fields are copied when their keys exist. The nested "object"
 * payload is flattened into a string-keyed map whose expected keys depend on the message type
 * decoded from content_type. An exception while reading one message makes that message null; an
 * exception while walking the array makes the entire list null.
 */
package com.fendaza.baidu.model.http.parseutils;

import com.fendaza.baidu.pojo.ConversationModel;
import com.fendaza.baidu.pojo.enums.EMessageType;
import com.fendaza.baidu.pojo.enums.utils.EMessageTypeUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConversationModelParserUtil {

	public static List<ConversationModel> parse(JSONArray array) {
		List<ConversationModel> models = null;
		if (null == array) {
			return models;
		}
		try {
			models = new ArrayList<ConversationModel>();
			for (int i = 0; i < array.length(); i++) {
				// A non-object element throws here and turns the whole result into null, not just
				// that entry.
				JSONObject modelObj = array.getJSONObject(i);
				ConversationModel model = parse(modelObj);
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

	public static ConversationModel parse(JSONObject modelObj) {
		ConversationModel model = null;
		if (null == modelObj) {
			return model;
		}
		try {
			model = new ConversationModel();

			if (modelObj.has("id")) {
				model.id = modelObj.getInt("id");
			}

			if (modelObj.has("content")) {
				model.content = modelObj.getString("content");
			}

		    if (modelObj.has("sender_uid")) {
		    	model.sender_uid = modelObj.getInt("sender_uid");
		    }

		    if (modelObj.has("mctime")) {
		    	// The Date constructor treats mctime as epoch milliseconds.
		    	model.mctime = new Date(modelObj.getLong("mctime"));
		    }

			if (modelObj.has("content_type")) {
				// content_type must be decoded before the "object" block below, because that block
				// chooses which payload keys to copy by comparing against this enum.
				model.content_type = EMessageTypeUtil.toEnum(modelObj
						.getInt("content_type"));
			}

			if (modelObj.has("uuid")) {
				model.uuid = modelObj.getString("uuid");
			}

			if (modelObj.has("receiver_uid")) {
				model.receiver_uid = modelObj.getInt("receiver_uid");
			}

			// The isNull check lets a JSON null payload be ignored instead of making getJSONObject
			// throw and discarding the whole message.
			if (modelObj.has("object") && !modelObj.isNull("object")) {
				JSONObject richModel = modelObj.getJSONObject("object");
				if (null != richModel) {
					// Each branch copies only the keys present, boxing numbers as Integer or
					// Double. For example, an IMAGE payload
					// {"id":5,"fname":"a.jpg","width":640,"height":480} yields a map of exactly
					// those four entries. A type outside the four handled ones leaves richMap
					// unassigned.
					Map<String, Object> richMap = new HashMap<String, Object>();
					if (model.content_type == EMessageType.IMAGE) {
						if (richModel.has("id")) {
							richMap.put("id", richModel.getInt("id"));
						}
						if (richModel.has("fname")) {
							richMap.put("fname", richModel.getString("fname"));
						}
						if (richModel.has("width")) {
							richMap.put("width", richModel.getInt("width"));
						}
						if (richModel.has("height")) {
							richMap.put("height", richModel.getInt("height"));
						}
						model.richMap = richMap;
					} else if (model.content_type == EMessageType.AUDIO) {
						if (richModel.has("id")) {
							richMap.put("id", richModel.getInt("id"));
						}
						if (richModel.has("fname")) {
							richMap.put("fname", richModel.getString("fname"));
						}
						if (richModel.has("duration")) {
							richMap.put("duration",
									richModel.getInt("duration"));
						}
						model.richMap = richMap;
					} else if (model.content_type == EMessageType.LOCATION) {
						if (richModel.has("id")) {
							richMap.put("id", richModel.getInt("id"));
						}
						if (richModel.has("lat")) {
							// Coordinates are read as doubles, unlike the integer fields of the
							// other branches.
							richMap.put("lat", richModel.getDouble("lat"));
						}
						if (richModel.has("lng")) {
							richMap.put("lng", richModel.getDouble("lng"));
						}
						model.richMap = richMap;
					} else if (model.content_type == EMessageType.EMOTION) {
						if (richModel.has("id")) {
							richMap.put("id", richModel.getInt("id"));
						}
						if (richModel.has("fname")) {
							richMap.put("fname", richModel.getString("fname"));
						}
						if (richModel.has("cover_fname")) {
							richMap.put("cover_fname",
									richModel.getString("cover_fname"));
						}
						if (richModel.has("width")) {
							richMap.put("width", richModel.getInt("width"));
						}
						if (richModel.has("height")) {
							richMap.put("height", richModel.getInt("height"));
						}
						if (richModel.has("order")) {
							richMap.put("order", richModel.getInt("order"));
						}
						model.richMap = richMap;
					}
				}
			}

			if (modelObj.has("send_status")) {
				model.sendStatus = modelObj.getInt("send_status");
			}

			if (modelObj.has("thumb_photo_path")) {
				model.thumbPhotoPath = modelObj.getString("thumb_photo_path");
			}

			if (modelObj.has("thumb_audio_path")) {
				model.thumbAudioPath = modelObj.getString("thumb_audio_path");
			}

			if (modelObj.has("audio_thumb_duration")) {
				model.audioThumbDuration = modelObj.getInt("audio_thumb_duration");
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			model = null;
		}
		return model;
	}
}
