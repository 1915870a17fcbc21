/*
 * Reads a notice policy JSON object into a NoticePolicyModel, decoding alert through
 * ENoticeAlertUtil and copying delta_time as an integer; a null input or any read failure gives
 * null.
 */
package com.fendaza.baidu.model.http.parseutils;

import com.fendaza.baidu.pojo.NoticePolicyModel;
import com.fendaza.baidu.pojo.enums.utils.ENoticeAlertUtil;

import org.json.JSONObject;

public class NoticePolicyModelParserUtil {

	public static NoticePolicyModel parse(JSONObject obj) {
		NoticePolicyModel model = null;
		if (null == obj) {
			return model;
		}
		try {
			model = new NoticePolicyModel();

			if (obj.has("alert")) {
				model.alert = ENoticeAlertUtil
						.toEnum(obj.getInt("alert"));
			}
			
			if (obj.has("cache")) {
				// Flags are true only for exactly 1, so 0, 2 or -1 all become false.
				model.cache = (1 == obj.getInt("cache"));
			}
			
			if (obj.has("delta_time")) {
				model.delta_time = obj.getInt("delta_time");
			}
			
			if (obj.has("nt_about_me")) {
				model.nt_about_me = (1 == obj.getInt("nt_about_me"));
			}
			
			if (obj.has("nt_nearby")) {
				model.nt_nearby = (1 == obj.getInt("nt_nearby"));
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			model = null;
		}
		return model;
	}
}
