/*
 * Tells which EUploadFileCode category an identification image upload belongs to.
 */
package com.fendaza.baidu.pojo.dto;

import com.fendaza.baidu.pojo.enums.EUploadFileCode;

/**
 * 上传识别图片的参数
 * 
 */
public class UploadServiceLicenseMethodParams extends BaseParams {

    public EUploadFileCode action_type;
}
