package com.fendaza.baidu.pojo.dto;

import java.io.Serializable;

/**
 * 方法参数的基类
 */
public class BaseParams implements Serializable {

    /** app 的版本号 */
    public String appver;

    /** 请求的签名 */
    public String resign;

    /** 请求的手机型号 */
    public String reqmodel;

    /** 请求的时间戳 */
    public Long reqtime;

    /** 用户 id 号 */
    public Integer authuid;

    /** 认证 key */
    public String authkey;

    /** 事务 id */
    public String transaction_id;

    /** sandbox 环境的区别 */
    public String sandbox_email;
}
