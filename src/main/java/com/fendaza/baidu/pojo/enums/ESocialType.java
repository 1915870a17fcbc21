package com.fendaza.baidu.pojo.enums;

import java.io.Serializable;

public enum ESocialType implements Serializable {
    /**
     * Ordinals run from 0 to 6, while the SnsActionMethodParams social codes start at 1.
     */
    SINA_WEIBO,    // 新浪
    QZONE,         // QQ空间
    TECENT_WEIBO,  // 腾讯
    WEIXIN,        // 微信
    RENREN,        // 人人
    DOUBAN,        // 豆瓣
    WEIXIN_MP;     // 微信公众号
}
