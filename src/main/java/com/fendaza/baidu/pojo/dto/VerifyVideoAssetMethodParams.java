/*
 * Identifies, by uid, the user whose verification video is bought.
 */
package com.fendaza.baidu.pojo.dto;

/**
 *  购买用户的验证视频
 * 
 */
public class VerifyVideoAssetMethodParams extends BaseParams {

    public Integer uid;
}
