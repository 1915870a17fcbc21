/*
 * Builds DatesModel objects from a JSON array of latest-conversation entries. parse walks the
 * array and hands each element to parseForDatesModel, which fills a ConversationLatestModel from
 * the entry's own keys. It also attaches an optional RelationshipModel taken from the entry's
 * "rel" object. The sender and relationship subobjects are delegated to UserModelParserUtil and
 * RelationshipModelParserUtil. A failure inside one entry drops only that entry, while a failure
 * in the array walk itself discards the whole list.
 */
package com.fendaza.baidu.model.http.parseutils;

import com.fendaza.baidu.pojo.ConversationLatestModel;
import com.fendaza.baidu.pojo.DatesModel;
import com.fendaza.baidu.pojo.RelationshipModel;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConversationLatestModelParserUtil {

	public static List<DatesModel> parse(JSONArray array) {
		List<DatesModel> models = null;
		if (null == array) {
			return models;
		}
		try {
			models = new ArrayList<DatesModel>();
			for (int i = 0; i < array.length(); i++) {
				// getJSONObject throws for a non-object element, which reaches the outer catch and
				// makes the whole result null.
				JSONObject modelObj = array.getJSONObject(i);
				DatesModel model = parseForDatesModel(modelObj);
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

	public static DatesModel parseForDatesModel(JSONObject modelObj) {
		DatesModel model = null;
		if (null == modelObj) {
			return model;
		}
		try {
			model = new DatesModel();

			ConversationLatestModel conversationModel = new ConversationLatestModel();

			if (modelObj.has("id")) {
				conversationModel.id = modelObj.getInt("id");
			}

			if (modelObj.has("content")) {
				conversationModel.content = modelObj.getString("content");
			}

			if (modelObj.has("unread_count")) {
				conversationModel.unread_count = modelObj
						.getInt("unread_count");
			}

			if (modelObj.has("mctime")) {
				// The Date constructor reads this number as milliseconds since the epoch.
				conversationModel.mctime = new Date(
						modelObj.getLong("mctime"));
			}

			if (modelObj.has("sender")) {
				conversationModel.sender = UserModelParserUtil
						.parse(modelObj.getJSONObject("sender"));
			}

			if (modelObj.has("conversation_id")) {
				conversationModel.conversation_id = modelObj
						.getInt("conversation_id");
			}

			if (modelObj.has("rel") && !modelObj.isNull("rel")) {
				RelationshipModel relModel = RelationshipModelParserUtil
						.parse(modelObj.getJSONObject("rel"));
				model.relationshipModel = relModel;
			}
			model.conversationModel = conversationModel;
		} catch (Exception ex) {
			ex.printStackTrace();
			model = null;
		}
		return model;
	}
}
