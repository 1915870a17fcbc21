package com.fendaza.baidu.pojo.enums;

import java.io.Serializable;

/**
 * 支付方式
 * 
 */
public enum EPayGateway implements Serializable{

	ALIPAY_MOBILE, // 0 支付宝app支付
	ALIPAY_PC, // 1 支付宝PC支付
	/**
	 * This has ordinal 2, which keeps IOS_IAP at 3 as numbered below.
	 */
	ALIPAY_WAP,
	IOS_IAP, // 3 苹果支付
	UNION_MOBILE,  // 4 银联支付

}
