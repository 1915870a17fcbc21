/*
 * Verification progress: unverified, paid, verifying, then success or failure.
 */
package com.fendaza.baidu.pojo.enums;

import java.io.Serializable;

public enum EVerifyStatus implements Serializable {

	UN_VERIFYED, PAYED, VERIFYING, SUCCESS, FAILED
}
