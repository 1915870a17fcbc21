/*
 * Describes an uploaded verification document. type uses the same TYPE_* codes as
 * StoreIdentifyMethodParams, and fk_fname names the stored image, alongside remark and club_name.
 */
package com.fendaza.baidu.pojo.dto;

/**
 * 上传认证资料的参数
 * 
 */
public class StoreIdentifyUploadMethodParams extends BaseParams{
	public static final Integer TYPE_ID = 2;               //照片+身份证
    public static final Integer TYPE_STUDENT = 3;          //照片+学生证
    public static final Integer TYPE_MODEL = 5;
    public static final Integer TYPE_OL = 7;

    public Integer type;//验证类型
    public String fk_fname;//保存的图片名
    public String remark;// 对验证的一些备注
    public String club_name;//公司的名字
}
