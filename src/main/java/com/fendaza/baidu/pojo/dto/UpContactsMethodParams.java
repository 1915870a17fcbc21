/*
 * Uploads the user's contacts as a list of ContactsModel entries.
 */
package com.fendaza.baidu.pojo.dto;

import com.fendaza.baidu.pojo.ContactsModel;

import java.util.List;

/**
 * 上传联系人的参数
 * 
 */
public class UpContactsMethodParams extends BaseParams {

	public List<ContactsModel> contacts;// 联系人们 模型类
}
