/*
 * Sign-in state of a post: unsigned, signed, finished, or refused.
 */
package com.fendaza.baidu.pojo.enums;

import java.io.Serializable;

/**
 * 是否已签到
 * 
 */
public enum EPostSignStatus implements Serializable{

	UN_SIGNED, SIGNED, FINISHED, REFUSED
}
