package com.fendaza.baidu.pojo.dto;

/**
 * 获取功能信息
 */
public class FeatureGetMethodParams extends BaseParams {

    /** 需要获取的功能 key */
    public String[] keys;

    /** 白领认证 */
    public static final String WHITE_VERIFY = "white_collar_verify";

    /** 视频认证 */
    public static final String VIDEO_VERIFY = "video_verify";

    /** 学生认证 */
    public static final String STUDENT_VERIFY = "student_verify";

    /** 模特认证 */
    public static final String MODEL_VERIFY = "model_verify";

    /** 安全锁 */
    public static final String SECURE_LOCK = "secure_lock";

    /** 隐身卡 */
    public static final String STEALTH_CARD = "stealth_card";

    /** 土豪卡 */
    public static final String TYRANT_CARD = "tyrant_card";

    /** 昵称卡 */
    public static final String NICK_CARD = "nick_card";

    /** 手机卡 */
    public static final String MP_CARD = "mp_card";
}
