package com.fendaza.baidu.pojo;

import java.io.Serializable;

/**
 * 视频对象
 */
public class VideoModel implements Serializable {

    /** 视频的用户 */
    public UserLiteModel videoUser;

    /** 视频认证的路径 */
    public String fvideo;

    /** 视频的照片文件 */
    public String fname;
}
