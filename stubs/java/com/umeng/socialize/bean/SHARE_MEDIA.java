// Stand-in for the Umeng social SDK's platform enum (com.umeng.socialize.bean.SHARE_MEDIA): only the platform the code uses.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN
}
