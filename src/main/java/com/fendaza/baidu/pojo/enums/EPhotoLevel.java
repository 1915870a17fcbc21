/*
 * Two photo visibility levels: public, or VIP only.
 */
package com.fendaza.baidu.pojo.enums;

import java.io.Serializable;

/**
 * 图片的类型
 * 
 */
public enum EPhotoLevel implements Serializable{

	PUBLIC, VIP_ONLY
}
