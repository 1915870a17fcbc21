package com.fendaza.baidu.pojo.dto;

import java.io.Serializable;

/**
 * 这是完成手机注册的注册参数
 */
public class DeviceRegisterMethodParams extends BaseParams implements Serializable {

    /** 设备的 id 号 */
    public String device_id;

    /**
     * transaction_id below hides BaseParams.transaction_id, so code holding a BaseParams reference
     * reads the other field.
     */
    public String umid;

    /** 密码 */
    public String password;

    /** 验证码，字符类型 */
    public String verify_code;

    /** 附加数据 */
    public String data;

    /** 事务 id */
    public String transaction_id;

    /** 用户 id */
    public String uid;

    /** 设备的 android id */
    public String android_id;
}
