package com.fendaza.baidu.pojo;

import com.fendaza.baidu.pojo.enums.ESocialType;

import java.io.Serializable;
import java.util.Map;

/**
 * 用户个人信息
 * <br />
 * extend with user info
 */
public class UserProfileModel implements Serializable {

    public UserModel user;

    /**
     * A Map holds at most one SocialModel per ESocialType.
     */
    public Map<ESocialType, SocialModel> socials;
}
