/*
 * Names the stored video and image files for a video verification upload.
 */
package com.fendaza.baidu.pojo.dto;

/**
 *  视频验证上传的参数
 * 
 */
public class StoreVideoUploadMethodParams extends BaseParams {

    public String fk_fvideo;//   保存的视频名
    public String fk_fname;//  保存的图片名
    public String fname;//  图片名
}
