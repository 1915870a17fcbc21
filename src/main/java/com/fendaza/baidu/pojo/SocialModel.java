/*
 * Serializable social account link: an ESocialType, an ESocialBindStatus, and usid and token
 * strings.
 */
package com.fendaza.baidu.pojo;

import com.fendaza.baidu.pojo.enums.ESocialBindStatus;
import com.fendaza.baidu.pojo.enums.ESocialType;

import java.io.Serializable;

public class SocialModel implements Serializable{
    public ESocialType type;
    public ESocialBindStatus status;
    public String usid;
    public String token;
}
