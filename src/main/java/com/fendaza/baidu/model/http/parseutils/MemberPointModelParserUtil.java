/*
 * Reads a flat JSON object of integer point values into a MemberPointModel, copying each of its
 * thirteen known keys only when that key is present. A null input returns null. Any value that
 * getInt cannot read as an integer, including a present key holding JSON null, aborts the parse,
 * so the method returns null instead of a partially filled model.
 */
package com.fendaza.baidu.model.http.parseutils;

import com.fendaza.baidu.pojo.MemberPointModel;

import org.json.JSONObject;

public class MemberPointModelParserUtil {
	
    public static MemberPointModel parse(JSONObject pointObj) {
    	
    	MemberPointModel pointModel = null;
    	
		if (pointObj == null) {
			return pointModel;
		}
		try {
			
			// The model is created before any key is read, so an input with none of the keys
			// yields a model holding only default values, not null.
			pointModel = new MemberPointModel();
			
			if (pointObj.has("mei_ri_deng_lu")) {
				pointModel.mei_ri_deng_lu = pointObj.getInt("mei_ri_deng_lu");
			}
			
			if (pointObj.has("fa_bu_zhao_pian")) {
				pointModel.fa_bu_zhao_pian = pointObj.getInt("fa_bu_zhao_pian");
			}
			
			if (pointObj.has("fa_bu_yue_hui")) {
				pointModel.fa_bu_yue_hui = pointObj.getInt("fa_bu_yue_hui");
			}
			
			if (pointObj.has("cheng_gong_yue_hui")) {
				pointModel.cheng_gong_yue_hui = pointObj.getInt("cheng_gong_yue_hui");
			}
			
			if (pointObj.has("wan_shan_zi_liao")) {
				pointModel.wan_shan_zi_liao = pointObj.getInt("wan_shan_zi_liao");
			}
			
			if (pointObj.has("bang_ding_shou_ji")) {
				pointModel.bang_ding_shou_ji = pointObj.getInt("bang_ding_shou_ji");
			}
			
			if (pointObj.has("bang_ding_wei_xin")) {
				pointModel.bang_ding_wei_xin = pointObj.getInt("bang_ding_wei_xin");
			}
			
			if (pointObj.has("lu_zhi_yu_yin")) {
				pointModel.lu_zhi_yu_yin = pointObj.getInt("lu_zhi_yu_yin");
			}
			
			if (pointObj.has("hui_da_qa")) {
				pointModel.hui_da_qa = pointObj.getInt("hui_da_qa");
			}
			
			if (pointObj.has("shi_pin_ren_zheng")) {
				pointModel.shi_pin_ren_zheng = pointObj.getInt("shi_pin_ren_zheng");
			}
			
			if (pointObj.has("zhi_ye_ren_zheng")) {
				pointModel.zhi_ye_ren_zheng = pointObj.getInt("zhi_ye_ren_zheng");
			}
			
			if (pointObj.has("shen_fen_ren_zheng")) {
				pointModel.shen_fen_ren_zheng = pointObj.getInt("shen_fen_ren_zheng");
			}
			
			if (pointObj.has("gou_mai_vip")) {
				pointModel.gou_mai_vip = pointObj.getInt("gou_mai_vip");
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			pointModel = null;
		}
		return pointModel;
    }
}
