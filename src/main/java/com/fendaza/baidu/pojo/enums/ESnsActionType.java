/*
 * Kinds of shared content: a user profile or a post.
 */
package com.fendaza.baidu.pojo.enums;

import java.io.Serializable;

/**
 *  action_type	分享的内容
 * 
 */
public enum ESnsActionType implements Serializable{

	SHARE_PROFILE, SHARE_POST

}
