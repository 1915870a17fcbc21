package com.fendaza.baidu.pojo;

import java.io.Serializable;

/**
 * 这是 verify 主要代表的是
 * 视频验证的信息
 */
public class VerifyModel implements Serializable {

    /** 视频认证的路径 */
    public String fvideo;

    /** 视频的照片文件 */
    public String fname;

    /** 是否有视频 */
    public Boolean hasVideo;

    /** 是否已支付 */
    public Boolean paid;
}
