/*
 * Social account binding state: unbound, bound, or expired.
 */
package com.fendaza.baidu.pojo.enums;

import java.io.Serializable;

public enum ESocialBindStatus implements Serializable {

	UN_BIND, BINDED, EXPIRED
}
