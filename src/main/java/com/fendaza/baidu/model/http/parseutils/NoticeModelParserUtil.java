/*
 * Converts notice JSON into NoticeModel objects. parse(JSONArray) calls parse(JSONObject) for each
 * element and skips nulls, and the single-object parse copies fields when their keys exist,
 * delegating the sender to UserModelParserUtil. An error in one notice drops that notice; an error
 * while walking the array makes the whole list null.
 */
package com.fendaza.baidu.model.http.parseutils;

import com.fendaza.baidu.pojo.NoticeModel;
import com.fendaza.baidu.pojo.enums.utils.ENotifyTypeUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NoticeModelParserUtil {

	public static List<NoticeModel> parse(JSONArray array) {
		List<NoticeModel> models = null;
		if (null == array) {
			return models;
		}
		try {
			models = new ArrayList<NoticeModel>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject modelObj = array.getJSONObject(i);
				NoticeModel model = parse(modelObj);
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

	public static NoticeModel parse(JSONObject noticeObj) {
		NoticeModel model = null;
		if (null == noticeObj) {
			return model;
		}
		try {
			model = new NoticeModel();

			if (noticeObj.has("id")) {
				model.id = noticeObj.getInt("id");
			}

			if (noticeObj.has("content")) {
				model.content = noticeObj.getString("content");
			}

			if (noticeObj.has("url")) {
				model.url = noticeObj.getString("url");
			}

			if (noticeObj.has("mctime")) {
				// The Date constructor reads mctime as epoch milliseconds.
				model.mctime = new Date(noticeObj.getLong("mctime"));
			}

			// The notice type enum comes from the page_ref key through ENotifyTypeUtil, while the
			// raw "type" integer is kept separately in old_type below.
			if (noticeObj.has("page_ref")) {
				model.type = ENotifyTypeUtil.toEnum(noticeObj
						.getInt("page_ref"));
			}
			
			if (noticeObj.has("sender")) {
				model.sender = UserModelParserUtil.parse(noticeObj.getJSONObject("sender"));
			}

			if (noticeObj.has("title")) {
				model.title = noticeObj.getString("title");
			}
			
			if (noticeObj.has("type")) {
				model.old_type = noticeObj.getInt("type");
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			model = null;
		}
		return model;
	}
}
