package com.fendaza.baidu.pojo.dto;

/**
 * 帐号信息说明获取
 */
public class AccountFeatureGetMethodParams extends BaseParams {

    /** 身份认证 */
    public static final String KEY_ID_VERIFY = "id_verify";

    /** 视频认证 */
    public static final String KEY_VIDEO_VERIFY = "video_verify";

    /** 白领认证 */
    public static final String KEY_WHITE_COLLAR_VERIFY = "white_collar_verify";

    /** 学生认证 */
    public static final String KEY_STUDENT_VERIFY = "student_verify";

    /** 模特认证 */
    public static final String KEY_MODEL_VERIFY = "model_verify";

    /** 判断 key */
    public String key;
}
