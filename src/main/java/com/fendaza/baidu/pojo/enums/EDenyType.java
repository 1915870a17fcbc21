package com.fendaza.baidu.pojo.enums;

import java.io.Serializable;

/**
 * Reasons for declining, with one constant for each listed cause.
 */
public enum EDenyType implements Serializable {

	NOT_INTERESTED, // 不感兴趣
	TOO_FEW_PHOTOS, // 照片太少
	NOT_LIKE_DATING_TYPE, // 不喜欢约会类型
	NOT_EXPECTED_PRICE, // 未达到预期价格
	TOO_FAR, // 太远
	NOT_LIKE_GIFT // 不喜欢礼物
}
