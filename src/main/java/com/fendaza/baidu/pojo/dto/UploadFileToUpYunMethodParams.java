/*
 * Pairs a local File with its EUploadFileCode type and, unlike its siblings, does not extend
 * BaseParams.
 */
package com.fendaza.baidu.pojo.dto;

import com.fendaza.baidu.pojo.enums.EUploadFileCode;

import java.io.File;

/**
 * 上传到又拍云的文件及其类型
 * 
 */
public class UploadFileToUpYunMethodParams {

	public File file;
	public EUploadFileCode type;
}
